package fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static fragment.CommunicationTest.more;
import static fragment.CommunicationTest.row;
import static fragment.CommunicationTest.rows;
import static fragment.CommunicationTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 新股: calendar, subscriptions, IPO news and roadshows; a new stock's 进程/数据/新闻/公告/路演. */
public class IPOTest extends AppTestBase {

	static View tab(android.app.Activity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.toolsbar_LinearLayout)).getChildAt(i);
	}

	/** The visible list under the view once it shows at least n rows. */
	static ListView list(final View root, final int id, final int n) throws Exception {
		final ListView[] l = new ListView[1];
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				l[0] = (ListView) root.findViewById(id);
				return l[0] != null && l[0].getVisibility() == View.VISIBLE && l[0].getAdapter() != null && rows(l[0]) >= n;
			}
		}));
		return l[0];
	}

	/** The first view under v that is a TextView with the text, or (text null) a ListView. */
	static View find(View v, String text) {
		if (text == null ? v instanceof ListView : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static MainActivity openIPO() throws Exception {
		MainActivity main = launchMain();
		main.findViewById(R.id.imageButton_ipo).performClick();
		idle(300);
		return main;
	}

	/** The calendar's eight stage rows: title, then the stock names. */
	static ListView calendar(MainActivity main) throws Exception {
		final View frame = main.findViewById(R.id.ipo_content_frame);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(frame, "招股公告") != null;
			}
		}));
		ListView l = (ListView) find(frame, null);
		assertEquals(8, l.getAdapter().getCount());
		return l;
	}

	static IPOStockActivity stock(String name, String code) throws Exception {
		Intent i = new Intent(app(), IPOStockActivity.class);
		i.putExtra("stockName", name).putExtra("stockCode", code);
		return Robolectric.buildActivity(IPOStockActivity.class, i).setup().get();
	}

	static int res(IPOStockActivity a, String name) {
		ImageView v = (ImageView) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void newsRoadshowsAndSubscriptions() throws Exception {
		MainActivity main = openIPO();
		assertEquals("[招股公告, 华瑞医疗]", row(calendar(main), 0).toString());
		View frame = main.findViewById(R.id.ipo_content_frame);
		// 申购: the stocks open for subscription around today, with date and price
		tab(main, 1).performClick();
		ListView l = list(frame, R.id.stocklist, 4);
		assertEquals("[东辰材料, 603299, 2026-12-11, 15.4]", row(l, 0).toString());
		// 新闻: 15 IPO news, 更多 appends the last 2; a row opens the article
		tab(main, 2).performClick();
		l = list(frame, R.id.StocksListView, 15);
		assertEquals("[东辰材料公布网上中签结果, 12月15日 08:30]", row(l, 0).toString());
		more(l);
		assertEquals(17, rows(l));
		assertEquals(0, l.getFooterViewsCount());
		tapRow(l, 16);
		Intent article = nextStarted(main);
		assertEquals(InfoItemWebViewActivity2.class.getName(), article.getComponent().getClassName());
		assertEquals(100, article.getIntExtra("curindex", 0));
		assertTrue(article.getStringExtra("jumpurl").length() > 0);
		// 路演: a roadshow opens its questions and replies under its title; Back returns to the list
		tab(main, 3).performClick();
		l = list(frame, R.id.StocksListView, 15);
		assertEquals("[金川新能首次公开发行股票网上路演, 12月17日 14:00]", row(l, 0).toString());
		tapRow(l, 0);
		l = list(frame, R.id.StocksListView, 6);
		assertEquals("[金川新能首次公开发行股票网上路演 ]", row(l, 0).toString());
		List<String> qa = row(l, 1);
		assertEquals("[金川新能 001389, 公司今年有分红计划吗？]", qa.subList(0, 2).toString());
		assertEquals("金川新能", qa.get(4));
		tapRow(l, 1); // a question row opens nothing: it has no roadshow link
		assertEquals("[金川新能首次公开发行股票网上路演 ]", row(l, 0).toString());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		l = list(frame, R.id.StocksListView, 15);
		assertEquals("[金川新能首次公开发行股票网上路演, 12月17日 14:00]", row(l, 0).toString());
	}

	@Test
	public void calendarOpensNewStockScreen() throws Exception {
		MainActivity main = openIPO();
		find(calendar(main).getAdapter().getView(0, null, null), "华瑞医疗").performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals("301599", i.getStringExtra("stockCode"));
		final IPOStockActivity a = Robolectric.buildActivity(IPOStockActivity.class, i).setup().get();
		// 进程: the nine dates on eight stages, every stage done: all dots and lines green (issue 9 slip 6: the 8th dot too)
		View frame = a.findViewById(R.id.ipo_content_frame);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(a.findViewById(R.id.ipo_content_frame), "12/04-12/05") != null;
			}
		}));
		assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("华瑞医疗", "301599", "招股公告", "11/24", "上市", "12/10")));
		for (int k = 1; k <= 8; k++) {
			assertEquals(R.drawable.jincheng_green, res(a, "imageview_" + k));
		}
		assertEquals(R.drawable.jincheng_greenline, res(a, "imageviewline_7"));
		// 数据: issue data
		tab(a, 1).performClick();
		ListView l = list(frame, R.id.stocklist_1, 6);
		assertEquals("[发行价格(元/股), 21.86]", row(l, 1).toString());
		// 新闻, 公告: the stock's own
		tab(a, 2).performClick();
		l = list(frame, R.id.StocksListView, 3);
		assertEquals("[华瑞医疗披露业绩预告 全年净利润预计同比增长, 12月15日 20:01]", row(l, 0).toString());
		tab(a, 3).performClick();
		l = list(frame, R.id.StocksListView, 5);
		assertEquals("[华瑞医疗首次公开发行股票上市公告书, 12月10日 00:00]", row(l, 0).toString());
		// 路演: its questions and replies under the stock's heading
		tab(a, 4).performClick();
		l = list(frame, R.id.StocksListView, 6);
		assertEquals("[华瑞医疗 301599]", row(l, 0).toString());
		assertEquals("公司新建工厂什么时候投产？", row(l, 1).get(1));
	}

	/** Issue 9 slip 5: 更多 on a stock's 新闻 appends page 2, not page 1 again. */
	@Test
	public void stockNewsMoreAppendsNextPage() throws Exception {
		launchMain();
		IPOStockActivity a = stock("江海银行", "600000");
		View frame = a.findViewById(R.id.ipo_content_frame);
		tab(a, 2).performClick();
		ListView l = list(frame, R.id.StocksListView, 15);
		more(l);
		assertEquals(17, rows(l));
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (int k = 0; k < rows(l); k++) {
			titles.add(row(l, k).toString());
		}
		assertEquals(17, titles.size());
	}

	/** 进程 colours: done stages green, the current one yellow, later ones gray; a line takes the colour of the stage it leads to. */
	@Test
	public void processColours() throws Exception {
		launchMain();
		final IPOStockActivity a = stock("东辰材料", "603299");
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return res(a, "imageview_7") == R.drawable.jincheng_yellow;
			}
		}));
		for (int k = 1; k <= 6; k++) {
			assertEquals(R.drawable.jincheng_green, res(a, "imageview_" + k));
		}
		assertEquals(R.drawable.jincheng_gray, res(a, "imageview_8"));
		assertEquals(R.drawable.jincheng_greenline, res(a, "imageviewline_5"));
		assertEquals(R.drawable.jincheng_grayline, res(a, "imageviewline_6"));
		assertEquals(R.drawable.jincheng_grayline, res(a, "imageviewline_7"));
	}

	static String stages(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < l.getAdapter().getCount(); k++) {
			b.append(texts(l.getAdapter().getView(k, null, l)));
		}
		return b.toString();
	}

	/** The calendar puts each stock under the stage whose date was chosen (中签率 and 中签结果 not swapped). */
	@Test
	public void calendarStagesOfADate() throws Exception {
		MainActivity main = openIPO();
		calendar(main);
		final View frame = main.findViewById(R.id.ipo_content_frame);
		String[] dates = { "2026-12-15", "2026-12-16" };
		final String[] want = { "[招股公告][询价][路演, 恒远智能][发行公告][申购, 清源生物][公布中签率][公布中签结果, 东辰材料][上市]",
				"[招股公告][询价, 金川新能][路演][发行公告, 恒远智能][申购][公布中签率, 清源生物][公布中签结果][上市]" };
		for (int k = 0; k < 2; k++) {
			find(frame, dates[k]).performClick();
			final int n = k;
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return stages((ListView) find(frame, null)).equals(want[n]);
				}
			});
			assertEquals(want[k], stages((ListView) find(frame, null)));
		}
	}

	/** IPO and roadshow replies may come wrapped as jsoncallback(...); both unwrappers take the wrapper off and leave the rest. */
	@Test
	public void jsonCallbackUnwrapped() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		IPOStockActivity stock = Robolectric.buildActivity(IPOStockActivity.class).get();
		String body = "{\"total\":1,\"list\":[{\"title\":\"新股(一)\"}]}";
		assertEquals(body, main.handleRawJson("jsoncallback(" + body + ")"));
		assertEquals(body, stock.handleRawJson("jsoncallback(" + body + ")"));
		assertEquals(body, main.handleRawJson(body));
		assertEquals("[]", stock.handleRawJson("[]"));
		assertNull(main.handleRawJson(null));
		assertNull(stock.handleRawJson(null));
	}

	/** Runs what is due on the UI thread, then keeps it busy (its looper does not run) until an app thread posts to it. */
	static void busy() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * A reply that lands while the UI thread is busy changes no list until that thread takes it: the list's count
	 * stays its adapter's (else its next layout throws), and taps read the rows shown.
	 */
	@Test
	public void repliesWaitForTheUiThread() throws Exception {
		MainActivity main = openIPO();
		calendar(main);
		View frame = main.findViewById(R.id.ipo_content_frame);
		// 申购, 新闻's 更多, a stock's 数据 (two replies)
		tab(main, 1).performClick();
		busy();
		ListView l = (ListView) frame.findViewById(R.id.stocklist);
		assertEquals(l.getCount(), l.getAdapter().getCount());
		tab(main, 2).performClick();
		l = list(frame, R.id.StocksListView, 15);
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		busy();
		assertEquals(15, main.mListData.size());
		IPOStockActivity a = stock("东辰材料", "603299");
		tab(a, 1).performClick();
		busy();
		l = (ListView) a.findViewById(R.id.stocklist_1);
		assertEquals(l.getCount(), l.getAdapter().getCount());
		assertEquals("配售股数", row(list(a.findViewById(R.id.ipo_content_frame), R.id.stocklist_1, 13), 12).get(0));
	}

	/** A PDF that fails to download closes the wait and says so. */
	@Test
	public void failedPdfDownloadEndsTheWait() throws Exception {
		launchMain();
		IPOStockActivity a = stock("东辰材料", "603299");
		a.DownLoadPdf(a, "http://data.newsportal.example/pdf/missing.pdf");
		final Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !wait.isShowing();
			}
		}));
		assertEquals("下载失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
