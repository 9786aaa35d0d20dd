/*
 * SQLite store for the saved stock list and for the ids of read news items, reached through one
 * lazily created instance built on the application context. The stock table keeps rows in
 * insertion order, which is the order getAllReadRecord returns them in. The read-info table is
 * trimmed on each insert once it grows past a limit. close also drops the shared instance, so the
 * next getInstance opens a fresh helper.
 */
package com.galbetor.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galbetor.MyApplication;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 本地存储：自选股列表和资讯已读记录
 */
public class RecordStoreManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "record_store.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_MYSTOCK = "mystock";
	private static final String TABLE_READINFO = "readinfo";

	private static RecordStoreManager mInstance = null;

	/**
	 * Synchronized so that two threads cannot create two helpers. MyApplication.onCreate must have
	 * run first, since the context comes from it.
	 */
	public static synchronized RecordStoreManager getInstance() {
		if (mInstance == null) {
			mInstance = new RecordStoreManager(MyApplication.getContext());
		}
		return mInstance;
	}

	private RecordStoreManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file is first created, so the two default stocks are added once
	 * and not on every start.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_MYSTOCK
				+ " (_id integer primary key autoincrement, code text, market text, name text)");
		db.execSQL("create table " + TABLE_READINFO
				+ " (_id integer primary key autoincrement, infoid text, readtime text)");
		// 新用户默认的自选股：上证指数、深证成指
		insertStock(db, "000001", "sh", "上证指数");
		insertStock(db, "399001", "sz", "深证成指");
	}

	/**
	 * onUpgrade is called only when DB_VERSION rises; raising the version without adding steps
	 * here leaves the tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static long insertStock(SQLiteDatabase db, String code, String market, String name) {
		ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("market", market);
		values.put("name", name);
		// Returns the new row id, or -1 when SQLite rejects the insert; insertRecord turns -1 into
		// false.
		return db.insert(TABLE_MYSTOCK, null, values);
	}

	/** 所有自选股，按保存的顺序 */
	public Vector<Stock> getAllReadRecord() {
		Vector<Stock> stocks = new Vector<Stock>();
		Cursor cursor = getReadableDatabase().query(TABLE_MYSTOCK,
				new String[] { "code", "market", "name" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			Stock stk = new Stock();
			stk.setStockCode(cursor.getString(0));
			stk.setMarketID(cursor.getString(1));
			stk.setStockName(cursor.getString(2));
			stocks.add(stk);
		}
		cursor.close();
		return stocks;
	}

	public boolean insertRecord(String code, String market, String name) {
		// The table has no unique constraint, so adding the same code and market twice gives two
		// rows.
		return insertStock(getWritableDatabase(), code, market, name) != -1;
	}

	public void deleteRecord(String code, String market) {
		// Removes every row with that code and market pair, duplicates included.
		getWritableDatabase().delete(TABLE_MYSTOCK, "code=? and market=?",
				new String[] { code, market });
	}

	public void deleteRecordAll() {
		getWritableDatabase().delete(TABLE_MYSTOCK, null, null);
	}

	/** 已读资讯的 id */
	public Hashtable<String, Boolean> getAllUserReadInfoRecord() {
		Hashtable<String, Boolean> table = new Hashtable<String, Boolean>();
		Cursor cursor = getReadableDatabase().query(TABLE_READINFO,
				new String[] { "infoid" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// An id read more than once collapses to one key, and the value is always true, so
			// callers only test whether the key is there.
			table.put(cursor.getString(0), true);
		}
		cursor.close();
		return table;
	}

	public void insertUserReadInfoRecord(String id, String time) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("infoid", id);
		values.put("readtime", time);
		db.insert(TABLE_READINFO, null, values);

		// 超过 USER_READINFO_AUTOCLEAR_NUM 条时只保留最新的 USER_READINFO_MAX_NUM 条
		if (DatabaseUtils.queryNumEntries(db, TABLE_READINFO) > AppInfo.USER_READINFO_AUTOCLEAR_NUM) {
			// Keeps the rows with the highest _id values, which are the newest inserts. For
			// example, if the limit were 3 and ids 1 to 5 existed, rows 3, 4 and 5 would stay.
			db.execSQL("delete from " + TABLE_READINFO + " where _id not in (select _id from "
					+ TABLE_READINFO + " order by _id desc limit ?)",
					new Object[] { AppInfo.USER_READINFO_MAX_NUM });
		}
	}

	/**
	 * mInstance is cleared under the class lock that getInstance also holds, so the next
	 * getInstance after close builds a new helper instead of returning the closed one.
	 */
	@Override
	public synchronized void close() {
		super.close();
		synchronized (RecordStoreManager.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}
}
