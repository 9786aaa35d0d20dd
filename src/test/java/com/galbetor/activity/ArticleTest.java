/*
 * Drives the news, disclosure and research text screens under Robolectric. Each screen is built
 * either from the intent MainActivity's info list started or from a hand-built intent. The tests
 * then press the font, share and comment buttons and check the shown content, the stored font
 * choice and the started intents. pickFont needs the font dialog to be the latest AlertDialog.
 * shared consumes the next started intent, so it must follow the share click directly. Disclosure
 * rows lead either to a downloaded PDF handed to a viewer or to text loaded as HTML.
 */
package com.galbetor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.base.GtActivity;

import fragment.AppTestBase;
import fragment.InfoFragmentTest;
import fragment.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 15: the article and research text screens, 信披 documents. */
public class ArticleTest extends AppTestBase {

	/** Picks the font size item in the font dialog and confirms with 确定. */
	static void pickFont(int item) throws Exception {
		// Null if no dialog has been shown, so the font button must be clicked first.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking an item only selects it; the size is applied by the 确定 button.
		d.getListView().performItemClick(null, item, item);
		// Both buttons are checked because 确定 may sit on either one, and only the button with that
		// label is clicked.
		for (int b : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			if ("确定".equals(d.getButton(b).getText().toString())) {
				d.getButton(b).performClick();
			}
		}
		idle(100);
	}

	/** The share text inside the chooser the share button opens. */
	static String shared(Activity a) {
		// getNextStartedActivity removes the intent it returns. The chooser carries the
		// ACTION_SEND intent in EXTRA_INTENT, as Intent.createChooser builds it.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void newsArticleFontShareCommentAndSwipes() throws Exception {
		MainActivity main = launchMain();
		ListView list = (ListView) main.findViewById(R.id.InfoListView);
		String title = "央行开展逆回购操作 市场流动性保持合理充裕";
		// More than two rows must be loaded before row 2 can be clicked.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() > 2));
		list.performItemClick(null, 2, 0);
		Activity a = Robolectric.buildActivity(InfoItemWebViewActivity2.class, nextStarted(main)).setup().get();
		WebView web = (WebView) a.findViewById(R.id.InfoConcentWebView);
		assertEquals("http://3g.news-portal.example/content2.html?id=N1001", shadowOf(web).getLastLoadedUrl().trim());
		assertEquals("要闻", ((TextView) a.findViewById(R.id.MyTitleTV)).getText().toString());
		a.findViewById(R.id.FontButtonLayout_web).performClick();
		pickFont(2);
		// Item 2 is applied to the WebView as text zoom 26 * 100 / 22, which is 2600 / 22 = 118 in
		// integer division.
		assertEquals(26 * 100 / 22, web.getSettings().getTextZoom());
		// The stored value is the item index, not a size; the default -1 shows whether anything
		// was written.
		assertEquals(2, a.getSharedPreferences(GtActivity.INFO_FONT_SIZE, 0).getInt("InfoFontSize", -1));
		a.findViewById(R.id.ShareButtonLayout_web).performClick();
		assertTrue(shared(a).startsWith(title + " http://3g.news-portal.example/content2.html?id=N1001"));
		a.findViewById(R.id.CommentButtonLayout_web).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoItemCYViewActivity.class.getName(), comment.getComponent().getClassName());
		// On this screen the comment intent carries the bare id N1001, whereas the research screen
		// passes the full page URL.
		assertEquals("N1001", comment.getStringExtra("shareUrl"));
		assertEquals(title, comment.getStringExtra("title"));
		// one swipe to the left opens the comments once (issue 9, slip 8); one to the right closes
		InfoFragmentTest.swipe(web, 300, 300, -280, 10);
		Intent swiped = shadowOf(a).getNextStartedActivity();
		assertEquals(InfoItemCYViewActivity.class.getName(), swiped.getComponent().getClassName());
		// Null here proves that the left swipe started exactly one activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		InfoFragmentTest.swipe(web, 20, 300, 280, 10);
		// The right swipe finishes the screen instead of starting another.
		assertTrue(a.isFinishing());
	}

	@Test
	public void disclosuresOpenAsPdfOrText() throws Exception {
		MainActivity main = launchMain();
		ListView list = InfoFragmentTest.list(main);
		InfoFragmentTest.tab(main, 4);
		assertTrue(InfoFragmentTest.shows(list, 1, "东辰材料网上中签结果公告"));
		// a PDF is downloaded, then handed to a PDF viewer
		File pdf = new File("/mnt/sdcard/newsDownload.pdf");
		// Deleted first, so the byte check below proves that this click downloaded the file.
		pdf.delete();
		list.performItemClick(null, 1, 0);
		Intent view = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.fromFile(pdf), view.getData());
		// ISO-8859-1 maps each byte to one character, so the first four are the "%PDF" file
		// signature.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
		// the first text announcement is on page 2; it opens with its text
		InfoFragmentTest.row(list, list.getAdapter().getCount() - 1).performClick();
		assertTrue(InfoFragmentTest.shows(list, 23, "宁川电池关于持股5%以上股东减持计划的提示性公告"));
		list.performItemClick(null, 23, 0);
		Activity a = Robolectric.buildActivity(InfoItemWebViewActivity2.class, nextStarted(main)).setup().get();
		assertEquals("信披", ((TextView) a.findViewById(R.id.MyTitleTV)).getText().toString());
		// given as HTML, not as a data: URL that a '#' would cut and whose '%' would be decoded
		String shown = shadowOf((WebView) a.findViewById(R.id.InfoConcentWebView)).getLastLoadDataWithBaseURL().data;
		// Passing shown as the message prints the loaded HTML if the check fails.
		assertTrue(shown, shown.contains("<p>宁川电池关于持股5%以上股东减持计划的提示性公告，详见同日披露的相关文件。</p>"));
	}

	/** The extras the 研报 rows of 自选股 send (StockFragment's research list). */
	static Intent research() {
		Intent in = new Intent(app(), InfoItemWebViewActivity.class);
		// jumpurl, shareUrl and stockCode together make up the page URL checked below, with
		// lid=20050 and code=sh600000.
		in.putExtra("jumpurl", "20050");
		in.putExtra("shareUrl", "20050");
		in.putExtra("curindex", 102);
		in.putExtra("activityTitle", "自选股研报");
		in.putExtra("isTextNew", true);
		in.putExtra("source", "西江证券 陈思远");
		in.putExtra("stockCode", "sh600000");
		return in;
	}

	@Test
	public void researchTextFontShareAndComment() throws Exception {
		signIn();
		Activity a = Robolectric.buildActivity(InfoItemWebViewActivity.class, research()).setup().get();
		TextView body = (TextView) a.findViewById(R.id.InfoConcentTextView);
		// The body is filled only when the fetched text arrives, so the test polls until it is
		// non-empty.
		assertTrue(waitUntil(() -> body.getText().length() > 0));
		String title = "江海银行：业绩稳健增长，龙头地位稳固，维持“买入”评级";
		assertEquals(title, ((TextView) a.findViewById(R.id.InfoTitleTextView)).getText().toString());
		assertEquals("2026-12-14", ((TextView) a.findViewById(R.id.InfoDateTextView)).getText().toString());
		assertEquals("西江证券 陈思远", ((TextView) a.findViewById(R.id.InfoSourceTextView)).getText().toString());
		assertTrue(body.getText().toString().startsWith("西江证券认为江海银行业绩稳健增长"));
		a.findViewById(R.id.FontButtonLayout).performClick();
		pickFont(2);
		// Dividing the pixel size by scaledDensity gives sp, so item 2 sets this TextView to 20sp,
		// while the WebView screen reads it as a zoom.
		assertEquals(20f, body.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		String page = "http://data.newsportal.example/stock/viewyb.php?code=sh600000&lid=20050";
		a.findViewById(R.id.ShareButtonLayout).performClick();
		assertTrue(shared(a).startsWith(title + " " + page));
		a.findViewById(R.id.CommentButtonLayout).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		// The research screen passes the full page URL as shareUrl, unlike the news screen's bare
		// id.
		assertEquals(page, comment.getStringExtra("shareUrl"));
		assertEquals(title, comment.getStringExtra("title"));
	}

	@Test
	public void givenTextIsShownWithoutFetching() throws Exception {
		// the 公告 rows of 自选股 pass the text itself and no jumpurl (issue 9, slip 1)
		Intent in = new Intent(app(), InfoItemWebViewActivity.class);
		in.putExtra("PubDate", "2026-12-06 19:24:14");
		in.putExtra("Title", "江海银行关于回购股份进展情况的公告");
		in.putExtra("Content", "详见同日披露的相关文件。");
		in.putExtra("activityTitle", "自选股公告");
		Activity a = Robolectric.buildActivity(InfoItemWebViewActivity.class, in).setup().get();
		idle(500);
		// The texts are read in view order: the bar title, title, date and content, then the three
		// button labels.
		assertEquals("[自选股公告, 江海银行关于回购股份进展情况的公告, 2026-12-06 19:24:14, 详见同日披露的相关文件。, 字体, 分享, 评论]",
				texts(a.getWindow().getDecorView()).toString());
		// A null here means no toast was shown at all, including any about a failed fetch.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
