/*
 * Drives the app's launch screen, WaitActivity, under Robolectric and checks where it sends the
 * user, what the sign-in leaves behind and whether the stock dictionary database got its update.
 * Before each test it waits until no launch thread from an earlier test is running and deletes the
 * database at DB, so every launch must install the dictionary anew. dictionaryBusy scans the live
 * threads to tell when that work is still going on. query reads one value from the database, and
 * waitForDictionary blocks until the threads end and AppInfo.isUpdateStockDic is set. The last
 * test makes the sign-in host unreachable through a ProxySelector and puts the previous selector
 * back afterwards.
 */
package com.galbetor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.galbetor.base.AppInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import fragment.AppTestBase;
import fragment.MainActivity;

import static org.junit.Assert.*;

public class LaunchTest extends AppTestBase {

	static final String DB = "/data/data/com.galbetor.activity/qdic.db";

	/**
	 * Returns the first column of the first row, or null when the query matches no row; the
	 * database is opened read-only and closed in finally even if the query throws.
	 */
	static String query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery(sql, null);
			String s = c.moveToFirst() ? c.getString(0) : null;
			c.close();
			return s;
		} finally {
			db.close();
		}
	}

	/** True while a start's sign-in or dictionary thread runs (one from an earlier test may still). */
	static boolean dictionaryBusy() {
		// The class-name prefix match also catches anonymous and nested thread classes declared
		// inside WaitActivity, such as WaitActivity$1, which an instanceof test cannot name.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof QuoteDic || t.getClass().getName().startsWith(WaitActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}

	@Before
	public void noDictionaryYet() throws Exception {
		// Waiting first means no thread from an earlier launch is still using the file when it is
		// removed.
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !dictionaryBusy();
			}
		}));
		new File(DB).delete();
	}

	static void waitForDictionary() throws Exception {
		// Waits until no launch thread runs and the update flag is set; a launch that never
		// completes the update makes this fail once waitUntil gives up.
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !dictionaryBusy() && AppInfo.isUpdateStockDic;
			}
		}));
	}

	@Test
	public void freshLaunchSignsInUpdatesDictionaryAndShowsTutorial() throws Exception {
		// With no earlier launch recorded, the launch screen goes to the tutorial and finishes
		// itself.
		WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
		Intent next = nextStarted(wait);
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(wait.isFinishing());
		assertTrue(StocksActivity.ds_.isLogin());
		waitForDictionary();
		// the shipped dictionary lacks the new listing; the server's update brings it and its md5
		assertEquals("华瑞医疗", query("select stockName from dicTab where marketId='sz' and stockCode='301599'"));
		assertEquals("上证指数", query("select stockName from dicTab where marketId='sh' and stockCode='000001'"));
		// The stored md5 is checked against the server: asking with it returns false, asking with
		// an empty md5 returns true, and the md5 field of that reply equals the stored value.
		String md5 = query("select VerisonMD5 from versionTab");
		assertFalse(StocksActivity.ds_.Data_Stockwordbook("q=[md5:" + md5 + "]"));
		assertTrue(StocksActivity.ds_.Data_Stockwordbook("q=[md5:]"));
		assertEquals(md5, StocksActivity.ds_.getJsonManager().getSingleFieldByName("md5"));
	}

	/**
	 * Sends a down and then an up 50 ms later at the same point, which the tutorial handles as one
	 * tap; coordinates are window pixels.
	 */
	static void tap(TutorialActivity t, float x, float y) {
		long now = SystemClock.uptimeMillis();
		t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tutorialButtonOpensMainOnceThenLaunchGoesStraightOn() throws Exception {
		WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
		Intent next = nextStarted(wait);
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
		// The button is found by position, 82% of the way down and in the middle; on a 480 by 800
		// window the two taps land at (48, 656) and (240, 656), and only the second finishes the
		// tutorial.
		int w = tutorial.getWindow().getDecorView().getWidth(), h = tutorial.getWindow().getDecorView().getHeight();
		tap(tutorial, w * 0.1f, h * 0.82f); // beside the button area
		assertFalse(tutorial.isFinishing());
		tap(tutorial, w * 0.5f, h * 0.82f);
		assertTrue(tutorial.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(tutorial).getComponent().getClassName());
		// Waiting here keeps the first launch's dictionary thread from overlapping the second
		// launch.
		waitForDictionary();

		// The tutorial shows only once, so the second launch goes straight to MainActivity.
		WaitActivity again = Robolectric.buildActivity(WaitActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void failedSignInFallsBackToTheStoredTokensAndMovesOn() throws Exception {
		signIn(); // an earlier start stored a token pair
		// Cleared so the isLogin check after the launch sees state this launch set, not what
		// signIn() left.
		StocksActivity.ds_ = null;
		// Marks the tutorial as seen so this launch heads for MainActivity.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isShowTutorial", false).commit();
		ProxySelector before = ProxySelector.getDefault();
		// the sign-in service cannot be reached
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList("api.finance-app.example".equals(uri.getHost())
						? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(System.getProperty("standin.host"), 1)) : Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// The finally restores the earlier selector so later tests can reach the host again.
		try {
			WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
			assertEquals(MainActivity.class.getName(), nextStarted(wait).getComponent().getClassName());
		} finally {
			ProxySelector.setDefault(before);
		}
		// Even though the service was unreachable, isLogin() is true thanks to the stored token
		// pair.
		assertTrue(StocksActivity.ds_.isLogin());
		// without a sign-in the dictionary is left for the next start
		assertFalse(AppInfo.isUpdateStockDic);
	}
}
