package com.galbetor.push;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.activity.StocksInfoDetailsActivity;
import com.galbetor.activity.WaitActivity;
import com.galbetor.base.RecordStoreManager;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import fragment.AppTestBase;
import fragment.MainActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

	/** A notification click as the push service delivers it; returns the activity the app starts. */
	static Intent click(String title, String customContent) {
		Intent i = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		i.putExtra("title", title);
		i.putExtra("description", title);
		i.putExtra("custom_content", customContent);
		app().sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void announcementPushOpensTheStocksAnnouncements() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isShowTutorial", false).commit();
		RecordStoreManager.getInstance().insertRecord("600000", "sh", "江海银行");
		Intent launch = click("江海银行发布公告", "{\"key3\":\"1105\",\"key1\":\"600000\"}");
		assertEquals(WaitActivity.class.getName(), launch.getComponent().getClassName());
		WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, launch).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(wait)).setup().get();
		Intent open = nextStarted(main);
		assertEquals(StocksInfoDetailsActivity.class.getName(), open.getComponent().getClassName());
		final StocksInfoDetailsActivity info = Robolectric.buildActivity(StocksInfoDetailsActivity.class, open).setup().get();
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(info.getWindow().getDecorView()).contains("江海银行关于召开2026年第二次临时股东大会的通知");
			}
		}));
		// the name comes from the watch list, the tab from the push type
		assertTrue(texts(info.getWindow().getDecorView()).contains("江海银行"));
	}

	/** Follows a launch the receiver made through the splash and the main screen; returns what that opens. */
	static Intent follow(Intent launch) throws Exception {
		WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, launch).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(wait)).setup().get();
		idle(500);
		assertNull(MainActivity.mBundle);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void customContentDecidesWhatOpens() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isShowTutorial", false).commit();
		// unknown type, a stock push without a stock, content that is no JSON: nothing opens
		assertNull(click("a", "{\"key3\":\"9999\",\"key1\":\"600000\"}"));
		assertNull(click("b", "{\"key3\":\"1104\"}"));
		assertNull(click("c", "{key3:1104,"));
		// a headline needs no stock; the article id is what follows "=" in jumpurl
		Intent launch = click("要闻标题", "{\"key3\":\"2001\",\"jumpurl\":\"http://3g.news-portal.example/content2.html?id=N1001\"}");
		assertEquals("N1001", launch.getStringExtra("jumpurl"));
		Intent open = follow(launch);
		assertEquals(InfoItemWebViewActivity2.class.getName(), open.getComponent().getClassName());
		InfoItemWebViewActivity2 article = Robolectric.buildActivity(InfoItemWebViewActivity2.class, open).setup().get();
		assertEquals("要闻", article.titleTV.getText().toString());
		WebView web = (WebView) article.findViewById(R.id.InfoConcentWebView);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("content2.html?id=N1001"));
		// a link whose value is empty still opens, with an empty id
		assertEquals("", click("要闻标题", "{\"key3\":\"2001\",\"jumpurl\":\"http://3g.news-portal.example/content2.html?id=\"}").getStringExtra("jumpurl"));
		// a Shenzhen code outside the watch list: market sz, no name, the news tab
		launch = click("新闻", "{\"key3\":\"1104\",\"key1\":\"000002\"}");
		assertEquals("sz", launch.getStringExtra("stockMarket"));
		assertNull(launch.getStringExtra("stockName"));
		assertEquals(20003, launch.getIntExtra("selcetindex", 0));
		// a type the main screen has no page for opens nothing there
		assertNull(follow(click("公司", "{\"key3\":\"2002\",\"key1\":\"600000\"}")));
	}
}
