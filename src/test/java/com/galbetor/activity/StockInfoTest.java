/*
 * Drives the stock info screen end to end and checks what each bottom tab lists and what tapping
 * its rows starts. The list, row, rows and tap helpers all read the activity's single
 * StocksListView, and every data index is shifted past its header views. Each tab switch waits for
 * a new adapter holding the expected row count before its rows are read. The first test walks
 * every tab in turn, and the second opens the screen straight on a stock with no events.
 */
package com.galbetor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import fragment.AppTestBase;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galbetor.activity.StockDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StockInfoTest extends AppTestBase {

	/**
	 * Every tab shares this one ListView, so a helper must look it up again after each switch and
	 * not keep an old reference.
	 */
	static ListView list(StocksInfoDetailsActivity a) {
		return (ListView) a.findViewById(R.id.StocksListView);
	}

	/** The texts of data row i as the list draws it. */
	static List<String> row(ListView l, int i) {
		// Builds a fresh row view from the adapter, offset by the header count, and returns its
		// visible texts in order through texts.
		return texts(l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l));
	}

	/**
	 * Reports 0 before any adapter is set, so a wait can poll this before the first load without a
	 * null check; header and footer rows such as 更多 are left out of the count.
	 */
	static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Taps a bottom tab and waits for its rows. */
	static ListView tab(final StocksInfoDetailsActivity a, String name, final int rows) throws Exception {
		// The old adapter is captured so the wait needs a new one; a previous tab with the same
		// row count would otherwise pass at once.
		final Object before = list(a).getAdapter();
		byText(root(a), name).performClick();
		await(name, new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getAdapter() != before && rows(list(a)) == rows;
			}
		});
		return list(a);
	}

	static Intent tap(StocksInfoDetailsActivity a, int i) throws Exception {
		ListView l = list(a);
		// The position includes the headers, while the id passed is the data index; the row view
		// is null, so the click depends only on the position.
		l.performItemClick(null, i + l.getHeaderViewsCount(), i);
		return nextStarted(a);
	}

	@Test
	public void tabsPageAndOpenArticlesAndDocuments() throws Exception {
		signIn();
		Intent i = new Intent(app(), StocksDetailsActivity.class);
		i.putExtra("stockCode", "600000");
		i.putExtra("stockMarket", "sh");
		i.putExtra("stockName", "江海银行");
		StocksDetailsActivity detail = openDetail(i).get();
		byText(root(detail), "点评").performClick();
		final StocksInfoDetailsActivity a = Robolectric.buildActivity(StocksInfoDetailsActivity.class, nextStarted(detail)).setup().get();
		await("review", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(a)) == 8;
			}
		});
		// The expected prices come from the quote reply, passed through d2, so the assertions
		// follow whatever that reply holds instead of fixed numbers.
		JSONObject info = new JSONObject(get("http://hq.quote.example/hq/action.php?m=info&a=sh600000")).getJSONObject("info");
		assertEquals("[开盘价(元):, " + d2(info, "openv") + "]", row(list(a), 2).toString());
		assertEquals("[收盘价(元):, " + d2(info, "currv") + "]", row(list(a), 3).toString());
		assertTrue(row(list(a), 1).get(1).startsWith("江海银行下跌"));

		// 互动: rows name their stock by the items' stkcode/stkname (issue 9, slip 4); 16 questions, 15 a page
		ListView l = tab(a, "互动", 15);
		assertEquals("江海银行 600000", row(l, 0).get(0));
		// The footer is the adapter's last position, past all data rows.
		View more = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		assertEquals("[更多]", texts(more).toString());
		more.performClick();
		await("second page", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list(a)) == 16;
			}
		});
		// Page two brings 16 rows in all, so no further page exists and the footer is removed.
		assertEquals(0, list(a).getFooterViewsCount());

		l = tab(a, "提问", 15);
		assertEquals("江海银行 600000", row(l, 0).get(0));
		// The 提问 tab gets its footer back, because its first page is full at 15 rows.
		assertEquals(1, list(a).getFooterViewsCount());

		l = tab(a, "新闻", 15);
		String title = row(l, 0).get(0);
		Intent article = tap(a, 0);
		assertEquals(InfoItemWebViewActivity2.class.getName(), article.getComponent().getClassName());
		assertEquals(title, article.getStringExtra("infoTitle"));
		assertEquals("个股新闻", article.getStringExtra("activityTitle"));

		// 公告: every row is a document that downloads and opens (12 PDFs; the stock's text announcements aren't listed)
		tab(a, "公告", 12);
		for (int k = 0; k < 12; k++) {
			// Deleting the file before each tap means the length check below can only pass on this
			// tap's own download.
			new File("/mnt/sdcard/newsDownload.pdf").delete();
			Intent pdf = tap(a, k);
			assertEquals(Intent.ACTION_VIEW, pdf.getAction());
			assertEquals("application/pdf", pdf.getType());
			assertEquals("/mnt/sdcard/newsDownload.pdf", pdf.getData().getPath());
			assertTrue(new File("/mnt/sdcard/newsDownload.pdf").length() > 0);
		}

		tab(a, "研报", 15);
		Intent report = tap(a, 0);
		assertEquals(InfoItemWebViewActivity.class.getName(), report.getComponent().getClassName());
		assertTrue(report.getStringExtra("jumpurl").length() > 0);

		// Each triple holds a tab name, a header text that must appear in the title row, and its
		// row count as a string.
		String[][] cols = { { "事件", "事件类别", "5" }, { "盈测", "预测日期", "4" }, { "评级", "评级日期", "4" } };
		for (String[] c : cols) {
			tab(a, c[0], Integer.parseInt(c[2]));
			assertEquals(View.VISIBLE, a.findViewById(R.id.ListViewTitleLayout).getVisibility());
			assertTrue(texts(a.findViewById(R.id.ListViewTitleLayout)).contains(c[1]));
		}

		// 调研: a tip once, then the records as documents
		tab(a, "调研", 3);
		// Because the shown-dialog list keeps every dialog from the test, a count still at 1 after
		// the second visit means the tip was not shown again.
		assertEquals(1, tips());
		new File("/mnt/sdcard/newsDownload.pdf").delete();
		assertEquals("application/pdf", tap(a, 0).getType());
		assertTrue(new File("/mnt/sdcard/newsDownload.pdf").exists());
		tab(a, "调研", 3);
		assertEquals(1, tips());
	}

	static int tips() {
		int tips = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Counts only AlertDialogs with exactly this title; other dialogs add 0.
			tips += d instanceof AlertDialog && "温馨提示".equals(shadowOf((AlertDialog) d).getTitle().toString()) ? 1 : 0;
		}
		return tips;
	}

	@Test
	public void stockWithoutEventsSaysNoData() throws Exception {
		signIn();
		Intent i = new Intent(app(), StocksInfoDetailsActivity.class);
		// The 事件类别 header checked below shows that this index opens the events tab, and the empty
		// market still has to reach the no-data toast.
		i.putExtra("selcetindex", 20006);
		i.putExtra("havePriceFlag", false);
		i.putExtra("stockCode", "301599");
		i.putExtra("stockMarket", "");
		i.putExtra("stockName", "华瑞医疗");
		final StocksInfoDetailsActivity a = Robolectric.buildActivity(StocksInfoDetailsActivity.class, i).setup().get();
		await("no data", new Callable<Boolean>() {
			public Boolean call() {
				return "暂无数据".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, a.findViewById(R.id.ListViewLayout).getVisibility());
		assertEquals("事件类别", ((android.widget.TextView) a.findViewById(R.id.colTextView1)).getText().toString());
	}
}
