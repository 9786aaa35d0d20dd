/*
 * Checks StocksDetailsActivity, the quote page a 自选股 row opens, against the quote server's own
 * replies, which the test fetches over plain HTTP to work out the expected figures. Screen state
 * is read by reflection on the activity's private fields as well as through views, so the tests
 * depend on the field names the activity uses. openDetail builds the activity with the
 * auto-refresh index reset to 0 and waits until a quote is held and its 最高 label is drawn. The
 * first test then walks one activity through the minute chart, the three K-line cycles, refresh,
 * watch-list toggling and a landscape change, in that order. The second test runs a 6 s refresh
 * around pause and resume and restores the index in finally.
 */
package com.galbetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetec.quote.command.KData;
import com.cynetec.quote.command.MinData;
import com.cynetec.quote.command.StockPriceInfo;
import com.galbetor.base.AppInfo;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;

import fragment.AppTestBase;
import fragment.MainActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class StockDetailTest extends AppTestBase {

	/** A private field of the app's object (the chart data the screen holds). */
	public static Object field(Object o, String name) throws Exception {
		// Walks up from the runtime class so fields declared in a superclass are found; the first
		// class that declares the name wins, and NoSuchFieldException is thrown only when no class
		// in the chain has it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** The visible TextView showing exactly this text. */
	public static TextView byText(View v, String text) {
		// Depth-first, returning the first matching TextView that is shown; hidden views with the
		// same text are skipped, so a label present in two layouts resolves to the visible one.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = byText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	public static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes next() return the whole stream, decoded as UTF-8, as one token;
		// an empty body makes next() throw NoSuchElementException.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	public static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Waits until the condition holds and fails with the message otherwise. */
	public static void await(String what, Callable<Boolean> c) throws Exception {
		assertTrue(what, waitUntil(c));
	}

	/** Opens the detail with the extras a 自选股 row sends, once its quote is shown. */
	public static ActivityController<StocksDetailsActivity> openDetail(Intent i) throws Exception {
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = 0; // a fresh install's rate (no timer), whatever ran before
		final ActivityController<StocksDetailsActivity> c = Robolectric.buildActivity(StocksDetailsActivity.class, i).setup();
		await("quote", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both conditions are needed: the price info must be held and the 最高 label already
				// rendered, so the figures are on screen and not merely received.
				return field(c.get(), "mStockPriceInfo") != null && texts(root(c.get())).toString().contains("最高: ");
			}
		});
		return c;
	}

	/**
	 * Two decimals, as the screen shows prices: 10.5 becomes 10.50.
	 */
	static String d2(JSONObject o, String key) throws Exception {
		return String.format("%.2f", o.getDouble(key));
	}

	@Test
	public void watchListRowOpensQuoteChartsKLinesAndTogglesTheWatchList() throws Exception {
		RecordStoreManager.getInstance().insertRecord("600000", "sh", "江海银行");
		final MainActivity main = launchMain();
		main.findViewById(R.id.imageButton_stock).performClick();
		// A one-element array lets the callable hand back the list it finds.
		final ListView[] l = new ListView[1];
		await("watch list prices", new Callable<Boolean>() {
			public Boolean call() {
				l[0] = (ListView) main.findViewById(R.id.stocklist);
				// Three rows: the inserted 600000 plus the two the list starts with.
				return l[0] != null && l[0].getAdapter() != null && l[0].getAdapter().getCount() == 3;
			}
		});
		ListView list = l[0];
		int row = 0;
		// The row's position is not fixed, so it is found by the StockPriceInfo code held in the
		// adapter.
		while (!"600000".equals(((StockPriceInfo) list.getAdapter().getItem(row)).m_StrStockCode)) {
			row++;
		}
		// Passes no view, only the position and id of the 600000 row.
		list.performItemClick(null, row, row);
		Intent open = nextStarted(main);
		assertEquals(StocksDetailsActivity.class.getName(), open.getComponent().getClassName());

		final ActivityController<StocksDetailsActivity> c = openDetail(open);
		final StocksDetailsActivity a = c.get();
		// The expected figures come from the server's info reply: current price, last close, high,
		// low, change and change percent, the latter formatted with a sign so 1.234 reads +1.23%.
		JSONObject info = new JSONObject(get("http://hq.quote.example/hq/action.php?m=info&a=sh600000")).getJSONObject("info");
		List<String> shown = texts(root(a));
		assertEquals("江海银行", ((TextView) a.findViewById(R.id.MyTitleTV)).getText().toString());
		assertEquals(d2(info, "currv"), ((TextView) a.findViewById(R.id.CurPriceTextView)).getText().toString());
		assertEquals(d2(info, "lastv"), ((TextView) a.findViewById(R.id.PreClosePriceTextView)).getText().toString());
		assertTrue(shown.toString(), shown.contains("最高: " + d2(info, "highv")) && shown.contains("最低: " + d2(info, "lowv"))
				&& shown.contains(String.format("%+.2f%%", info.getDouble("zdf"))) && shown.contains(String.format("%.2f", info.getDouble("zd"))));

		// minute chart: the m=quick rows, one a minute
		int minutes = new JSONObject(get("http://hq.quote.example/hq/action.php?m=quick&a=sh600000")).getJSONObject("info")
				.getJSONArray("history").length();
		// The minute data must hold one point per history row, and the chart view under
		// stockMinChartLayout must hold that very object.
		MinData md = (MinData) field(a, "md");
		assertEquals(minutes, md.minPointsLen);
		ViewGroup chart = (ViewGroup) a.findViewById(R.id.stockMinChartLayout);
		assertSame(md, field(chart.getChildAt(0), "m_MinData"));

		// day, week and month K-lines: the server's bars, oldest first, with the averages of the closes
		String[] cycles = { "日K", "day", "周K", "week", "月K", "month" };
		int dayBars = 0;
		for (int k = 0; k < cycles.length; k += 2) {
			// Each cycle waits for a new object in kdata, compared by identity with the one held
			// before the click.
			final Object before = field(a, "kdata");
			byText(root(a), cycles[k]).performClick();
			await(cycles[k], new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return field(a, "kdata") != null && field(a, "kdata") != before;
				}
			});
			KData kd = (KData) field(a, "kdata");
			// The b parameter takes day, week or month from the second entry of each pair in
			// cycles.
			JSONArray bars = new JSONArray(get("http://hq.quote.example/hq/action.php?m=kline&count=200&a=sh600000&b=" + cycles[k + 1]));
			assertEquals(bars.length(), kd.kPointsLen);
			// The server's first bar becomes the chart's last point and its last bar the chart's
			// first, so the two arrays run in opposite orders.
			assertEquals(bars.getJSONArray(0).getInt(0), kd.m_KPoints[kd.kPointsLen - 1].m_nDate);
			assertEquals(bars.getJSONArray(bars.length() - 1).getInt(0), kd.m_KPoints[0].m_nDate);
			// The chart's last M5 must equal the mean of the first five bars' closes (column 4)
			// times 100, within 1.0; closes 10.00, 10.10, 10.20, 10.30 and 10.40 give 1020.0.
			double sum = 0;
			for (int j = 0; j < 5; j++) {
				sum += bars.getJSONArray(j).getDouble(4) * 100;
			}
			assertEquals(sum / 5, kd.m_KPoints[kd.kPointsLen - 1].m_nM5Price, 1.0);
			assertSame(kd, field(chart.getChildAt(0), "m_KData"));
			// The day bar count is recorded, and the week and month cycles must each yield fewer
			// bars.
			if (k == 0) {
				dayBars = kd.kPointsLen;
			} else {
				assertTrue(cycles[k], kd.kPointsLen < dayBars);
			}
		}

		// refresh asks again for the chart on show
		final Object month = field(a, "kdata");
		// The refresh button must replace kdata with a new, non-null object.
		a.findViewById(R.id.right2BtnTV).performClick();
		await("refreshed", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return field(a, "kdata") != month && field(a, "kdata") != null;
			}
		});

		// the title button removes the stock from the watch list and adds it again
		a.findViewById(R.id.right1BtnTV).performClick();
		// The toast is checked right after the click, so the removal and its message happen on the
		// click itself.
		assertEquals("自选股删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(watched("600000"));
		a.findViewById(R.id.right1BtnTV).performClick();
		assertEquals("自选股添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(watched("600000"));

		// turned to landscape: the wide layout with the same quote and the chart on show
		RuntimeEnvironment.setQualifiers("+land");
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		await("landscape chart", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until the landscape K-line view holds the same KData object the activity
				// holds.
				return field(field(a, "klineLand"), "m_KData") == field(a, "kdata");
			}
		});
		// The same activity instance handles the change; it is not recreated.
		assertSame(a, c.get());
		assertEquals(View.GONE, a.findViewById(R.id.VerticalLayout).getVisibility());
		List<String> wide = texts(a.findViewById(R.id.HorizontalLayout));
		assertTrue(wide.toString(), wide.contains("江海银行") && wide.contains(d2(info, "currv")) && wide.contains("M20"));
	}

	/**
	 * Matches by stock code only, ignoring the market.
	 */
	static boolean watched(String code) {
		for (Stock s : RecordStoreManager.getInstance().getAllReadRecord()) {
			if (s.getStockCode().equals(code)) {
				return true;
			}
		}
		return false;
	}

	/** Auto refresh every 6 s: a reply that comes after the user left starts no timer; coming back starts it. */
	@Test
	public void replyAfterLeavingStartsNoTimer() throws Exception {
		Intent i = new Intent(app(), StocksDetailsActivity.class).putExtra("stockCode", "600000").putExtra("stockMarket", "sh")
				.putExtra("stockName", "江海银行");
		// Index 1 gives the 6 s auto refresh; the finally sets it back to 0 so other tests run
		// without a timer.
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = 1;
		try {
			final ActivityController<StocksDetailsActivity> c = Robolectric.buildActivity(StocksDetailsActivity.class, i).setup();
			await("minute chart", () -> field(c.get(), "md") != null);
			Thread.sleep(700); // past the screen's 600 ms between requests
			c.get().findViewById(R.id.right2BtnTV).performClick();
			c.pause(); // left before the refresh's reply
			await("reply", () -> field(c.get(), "md") != null);
			// Over 6.5 s, more than one 6 s period, the field keeps the same object, so no timer
			// was started while paused.
			Object md = field(c.get(), "md");
			Thread.sleep(6500);
			assertSame(md, field(c.get(), "md"));
			// After resume, the same wait brings a new object, showing that the timer is running
			// again.
			c.resume();
			Thread.sleep(6500);
			assertNotSame(md, field(c.get(), "md"));
			c.pause();
		} finally {
			AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = 0;
		}
	}
}
