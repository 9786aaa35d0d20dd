/*
 * Keeps a local SQLite stock dictionary (market, code, name, pinyin) current on a background
 * thread. `openDatabase` copies a bundled raw database into the app's data directory on first use.
 * `run` reads the stored md5, asks `StocksActivity.ds_.Data_Stockwordbook` with it, and when that
 * returns true replaces every `dicTab` row with the JSON items plus two index rows. Only after
 * that does it store the new md5. The database is opened and closed within each `run`, which does
 * nothing when `ds_` is null.
 */
package com.galbetor.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galbetor.base.AppInfo;
import com.cynetec.json.NF_JsonManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QuoteDic extends Thread {

	public static final String DATA_NAME = "qdic.db";// 库名称
	public static final String TABLE_NAME = "dicTab";
	public static final String Property_MarketId = "marketId";
	public static final String Property_StockCode = "stockCode";
	public static final String Property_StockName = "stockName";
	public static final String Property_StockPY = "StockPY";
	private final String version = "versionTab";
	private final String property_Version = "VerisonMD5";

	private SQLiteDatabase dataBase;

	private Context m_context;

	public QuoteDic(Context context) {
		m_context = context;
	}

	/**
	 * "replace into" overwrites a row that clashes with a unique key instead of failing; any error
	 * is printed and skipped, so one bad row does not stop the import.
	 */
	private void insertItem(String mid, String stkCode, String stkName,
			String py) {
		try {
			String sql = "replace into " + TABLE_NAME + "(" + Property_MarketId
					+ "," + Property_StockCode + "," + Property_StockName + ","
					+ Property_StockPY + ") values (?,?,?,?)";
			dataBase.execSQL(sql, new Object[] { mid, stkCode, stkName, py });
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private void deleteAll() {
		try {
			String sql = "DELETE FROM " + TABLE_NAME;
			dataBase.execSQL(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void run() {

		if (StocksActivity.ds_ == null)
			return;
		try {
			dataBase = openDatabase(DATA_NAME);// 读取数据库的数据
			
			// Joins every md5 value in the version table; with no rows the request becomes
			// "q=[md5:]".
			String q = "SELECT * FROM " + version;
			Cursor oCursor = dataBase.rawQuery(q, null);
			
			StringBuffer sb = new StringBuffer();
			String v;
			int index;
			oCursor.moveToFirst();
			while (!oCursor.isAfterLast()) {
				index = oCursor.getColumnIndex(property_Version);
				v = oCursor.getString(index);
				sb.append(v);
				
				oCursor.moveToNext();
			}
			
			oCursor.close();

			boolean result = StocksActivity.ds_
					.Data_Stockwordbook("q=[md5:" + sb.toString() + "]");
			if (result) {
				AppInfo.isUpdateStockDic = true;
				NF_JsonManager jsonManager = StocksActivity.ds_.getJsonManager();
				int len = jsonManager.getItemsCount();
				
				String sVersion = jsonManager.getSingleFieldByName("md5");

				long sl = System.currentTimeMillis();
				dataBase.beginTransaction();
				deleteAll();

				for (int i = 0; i < len; i++) {
					// Splits at the first dot: "600000.sh" gives code 600000 and market sh. A
					// value without a dot makes `substring(0, -1)` throw, which ends the update in
					// the outer catch.
					String tempStr = jsonManager.getMultipleItemByName(i, "seccode");
					int a_index = tempStr.indexOf(".");
					insertItem(tempStr.substring(a_index + 1),
							tempStr.substring(0, a_index),
							jsonManager.getMultipleItemByName(i, "secname"),
							jsonManager.getMultipleItemByName(i, "pinyin"));
					// Commits and reopens the transaction every 1000 rows, including at i=0, so
					// the delete and first row commit together and earlier batches stay written if
					// a later row fails.
					if (i % 1000 == 0) {
						dataBase.setTransactionSuccessful();
						dataBase.endTransaction();
						dataBase.beginTransaction();
					}
				}
				// These two index rows are added after the import, inside the last transaction.
				insertItem("sh", "000001", "上证指数", "szzs");
				insertItem("sz", "399001", "深证成指", "szcz");

				dataBase.setTransactionSuccessful();
				dataBase.endTransaction();
				Log.i("p5w_app", "use time "
						+ (System.currentTimeMillis() - sl) + " ms");
				// The version row is replaced only after all rows are committed, so a failed
				// import keeps the old md5 and the next run asks again.
				try {
					String sql = "delete from "+version;
					dataBase.execSQL(sql);
					
					sql = "insert into "+version+"("+property_Version+") values (?)";
					dataBase.execSQL(sql, new Object[] { sVersion });
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Log.i("p5w_app", "no need update!~");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes and clears the handle on every path, so a later `run` opens a fresh one.
			if (dataBase != null && dataBase.isOpen()) {
				dataBase.close(); // 记得关闭数据库
			}
			dataBase = null;
		}
	}

	/**
	 * Copies the raw resource only when the file is missing, so later calls keep the updated data.
	 * Returns null if the copy fails; `run` then fails at its first query and ends through its
	 * catch.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		String path;
		try {
			path = "/data/data/" + m_context.getPackageName() + "/" + dbfile;

			File p = new File(path);
			if (!p.exists()) {
				InputStream input = m_context.getResources()
						.openRawResource(R.raw.szsecstockdic);
				int nRead;
				byte[] data = new byte[8];
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				// Reads eight bytes at a time into memory, then writes the whole copy in one call.
				while ((nRead = input.read(data)) != -1) {
					bOut.write(data, 0, nRead);

				}
				byte[] src = bOut.toByteArray();

				File dbDir = new File("/data/data/" + m_context.getPackageName()
						+ "/");
				if (!dbDir.exists()) {
					// `mkdir` creates only the last directory level.
					dbDir.mkdir();
				}

				FileOutputStream fos = new FileOutputStream(path);
				fos.write(src);
				fos.flush();
				fos.close();

				input.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(path, null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return database;
	}
}
