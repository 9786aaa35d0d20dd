package fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galbetor.activity.InfoItemWebViewActivity;
import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.activity.StocksInfoDetailsActivity;
import com.galbetor.base.RecordStoreManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** 自选股: the quote page (job 8) and the info tabs of the watched stocks (job 9). */
public class StockFragmentTest extends AppTestBase {

	/** A fresh process has sent no quote request yet (the quote page's one-second throttle is static). */
	public static void noQuoteSent() {
		StockFragment.StockPageFragment.lastTime = 0;
	}

	/** Waits for 资讯's list, taps 自选股 in the menu and waits until its waiting dialog came and went. */
	public static ListView openStocks(final MainActivity main) throws Exception {
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView info = (ListView) main.findViewById(R.id.InfoListView);
				return info != null && info.getCount() > 2;
			}
		}));
		final Dialog before = main.dialog;
		noQuoteSent();
		main.findViewById(R.id.imageButton_stock).performClick();
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.dialog != before && !main.dialog.isShowing();
			}
		}));
		return (ListView) main.findViewById(R.id.stocklist);
	}

	public static void waitRows(final ListView list, final int rows) throws Exception {
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		}));
	}

	/** The last two closes of a stock in the stand-in's bars. */
	static double[] closes(String code) throws Exception {
		BufferedReader in = new BufferedReader(new FileReader("stubs/server/data/bars.csv"));
		double[] c = new double[2];
		boolean mine = false;
		for (String l; (l = in.readLine()) != null;) {
			if (!l.contains(",")) {
				mine = l.equals(code);
			} else if (mine) {
				c[0] = c[1];
				c[1] = Double.parseDouble(l.split(",")[4]);
			}
		}
		in.close();
		return c;
	}

	@Test
	public void quotesOfTheWatchList() throws Exception {
		MainActivity main = launchMain();
		ListView list = openStocks(main);
		waitRows(list, 2);
		double[] sh = closes("sh000001");
		assertEquals(String.format("[上证指数, 000001, %.2f, %+.2f%%]", sh[1], (sh[1] / sh[0] - 1) * 100),
				texts(list.getChildAt(0)).toString());
		assertEquals("深证成指", texts(list.getChildAt(1)).get(0));

		// the arrows switch the value column: 涨跌额, 成交额, and stop at the ends
		main.findViewById(R.id.forkward).performClick();
		idle(200);
		assertEquals("涨跌额", texts(main.findViewById(R.id.lsit_header_item)).get(0));
		assertEquals(String.format("%.2f", sh[1] - sh[0]), texts(list.getChildAt(0)).get(3));
		main.findViewById(R.id.forkward).performClick();
		main.findViewById(R.id.forkward).performClick();
		idle(200);
		assertEquals("成交额", texts(main.findViewById(R.id.lsit_header_item)).get(0));
		main.findViewById(R.id.backward).performClick();
		idle(200);
		assertEquals("涨跌额", texts(main.findViewById(R.id.lsit_header_item)).get(0));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = nextStarted(main);
		assertEquals(StocksDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("399001", next.getStringExtra("stockCode"));
		assertEquals("sz", next.getStringExtra("stockMarket"));
		assertEquals("深证成指", next.getStringExtra("stockName"));
	}

	/** Ticks at the chosen rate (6 s) ask for quotes only in trading hours (9:00–11:30, 13:00–14:59). */
	@Test
	public void autoRefreshInTradingHoursOnly() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(MainActivity.QUOTE_AUTOREFLESH_TIME, 1).commit();
		signIn();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			clockAt(12);
			ListView list = openStocks(c.get());
			waitRows(list, 2);
			Object shown = quotes(list);
			assertSame(shown, quotesAfter(list, shown, 8000));

			clockAt(10); // the ticks read the clock each time: trading begins and they ask
			Object ticked = quotesAfter(list, shown, 8000);
			assertNotSame(shown, ticked);
			shown = ticked;
			Thread.sleep(1100); // past the one-second quote throttle

			c.pause().resume();
			Object resumed = quotesAfter(list, shown, 5000);
			assertNotSame(shown, resumed);
			Object last = quotesAfter(list, resumed, 12000);
			assertNotSame(resumed, last);
			// a reply that comes after the screen paused schedules no ticks
			Thread.sleep(1100);
			c.pause().resume().pause();
			last = quotesAfter(list, last, 3000);
			assertSame(last, quotesAfter(list, last, 8000));
			// back within a second of the last request: nothing is asked and the waiting dialog closes
			StockFragment.StockPageFragment.lastTime = System.currentTimeMillis();
			c.resume();
			idle(300);
			assertFalse(c.get().dialog.isShowing());
		} finally {
			c.pause(); // stops the timer
			TimeZone.setDefault(zone);
		}
	}

	/** Puts the local clock at the given hour (a time zone chosen for it). */
	static void clockAt(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int offset = (hour - utc.get(Calendar.HOUR_OF_DAY)) * 3600000 - utc.get(Calendar.MINUTE) * 60000;
		TimeZone.setDefault(new SimpleTimeZone(offset, "T3"));
	}

	static Object quotes(ListView list) throws Exception {
		Field f = list.getAdapter().getClass().getDeclaredField("vecStock");
		f.setAccessible(true);
		return f.get(list.getAdapter());
	}

	/** The quotes the list holds once they change or the real time has passed. */
	static Object quotesAfter(ListView list, Object shown, long millis) throws Exception {
		long end = System.nanoTime() + millis * 1000000L;
		while (System.nanoTime() < end && quotes(list) == shown) {
			idle(100);
		}
		return quotes(list);
	}

	/** Slip 9: an empty watch list (the user may delete all) shows no rows and leaves no dialog open. */
	@Test
	public void emptyWatchList() throws Exception {
		RecordStoreManager.getInstance().deleteRecordAll();
		MainActivity main = launchMain();
		ListView list = openStocks(main);
		assertEquals(0, list.getCount());
		assertFalse(main.dialog.isShowing());

		main.findViewById(4).performClick(); // 研报
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "对不起，暂无相关数据".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// the last dialog is the closed waiting dialog, no 网络连接异常！ after it
		Dialog last = ShadowDialog.getLatestDialog();
		assertTrue(last instanceof ProgressDialog && !last.isShowing());
	}

	/** Slip 10: after leaving 自选股 the quote page is no longer resumed (it would poll and close others' dialogs). */
	@Test
	public void quotePageLeavesWithTheSection() throws Exception {
		MainActivity main = launchMain();
		openStocks(main);
		main.findViewById(R.id.imageButton_cinfo).performClick();
		idle(1000);
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			assertFalse(String.valueOf(f), f instanceof StockFragment.StockPageFragment && f.isResumed());
		}
	}

	/** Job 9: 互动/新闻/公告/研报 list only the watched stocks, page on, and their rows open the right screen. */
	@Test
	public void infoTabsOfTheWatchedStocks() throws Exception {
		RecordStoreManager.getInstance().insertRecord("000002", "sz", "万方地产");
		MainActivity main = launchMain();
		openStocks(main);

		ListView list = tab(main, 1); // 互动: 16 questions on 000002, a page of 15 and "more"
		for (int i = 1; i <= 15; i++) {
			assertEquals("万方地产 000002", row(list, i).get(0));
		}
		ListAdapter a = list.getAdapter();
		a.getView(a.getCount() - 1, null, list).performClick();
		final ListView l = list;
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getFooterViewsCount() == 0;
			}
		}));
		assertEquals("万方地产 000002", row(list, 16).get(0));
		list.performItemClick(null, 16, 0);
		Intent next = nextStarted(main);
		assertEquals(StocksInfoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("000002", next.getStringExtra("stockCode"));
		assertEquals("万方地产", next.getStringExtra("stockName"));

		list = tab(main, 2); // 新闻
		String title = row(list, 1).get(0);
		assertTrue(title, title.startsWith("万方地产"));
		list.performItemClick(null, 1, 0);
		next = nextStarted(main);
		assertEquals(InfoItemWebViewActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(title, next.getStringExtra("infoTitle"));

		list = tab(main, 4); // 研报
		assertTrue(row(list, 1).get(0).startsWith("万方地产："));
		list.performItemClick(null, 1, 0);
		next = nextStarted(main);
		assertEquals(InfoItemWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isTextNew", false));
		assertEquals("sz000002", next.getStringExtra("stockCode"));

		list = tab(main, 3); // 公告: the newest is a PDF, downloaded and handed to a viewer
		assertTrue(row(list, 1).get(0).startsWith("万方地产"));
		list.performItemClick(null, 1, 0);
		next = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("application/pdf", next.getType());
	}

	static ListView tab(final MainActivity main, int id) throws Exception {
		main.findViewById(id).performClick();
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) main.findViewById(R.id.StocksListView);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2 && !main.dialog.isShowing();
			}
		}));
		return (ListView) main.findViewById(R.id.StocksListView);
	}

	static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}
}
