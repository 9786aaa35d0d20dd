package com.galbetor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.changyan.oauthapi.CYOAuthActivity;

import fragment.AppTestBase;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: comments over the comment service's https (Conscrypt is off in robolectric.properties: the JDK's TLS,
 * which the stand-in server uses in this JVM, fails to start while Conscrypt is the first security provider).
 */
public class CommentTest extends AppTestBase {

	static final String TITLE = "统计部门发布11月经济数据 工业生产稳中有升";

	/** The comment screen as the 评论 button of an article from the 要闻 list opens it. */
	static InfoItemCYViewActivity comments() throws Exception {
		Intent article = new Intent(app(), InfoItemWebViewActivity2.class);
		article.putExtra("jumpurl", "N1002");
		article.putExtra("shareUrl", "");
		article.putExtra("curindex", 0);
		article.putExtra("activityTitle", "要闻");
		article.putExtra("infoTitle", TITLE);
		Activity a = Robolectric.buildActivity(InfoItemWebViewActivity2.class, article).setup().get();
		a.findViewById(R.id.CommentButtonLayout_web).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		InfoItemCYViewActivity cy = Robolectric.buildActivity(InfoItemCYViewActivity.class, in).setup().get();
		assertTrue(waitUntil(() -> list(cy).getAdapter().getCount() > 0));
		return cy;
	}

	static ListView list(Activity cy) {
		return (ListView) cy.findViewById(R.id.InfoListView);
	}

	static String row(Activity cy, int i, int id) {
		return ((TextView) list(cy).getAdapter().getView(i, null, list(cy)).findViewById(id)).getText().toString();
	}

	static void post(Activity cy, String text) {
		((EditText) cy.findViewById(R.id.ContentEditText)).setText(text);
		cy.findViewById(R.id.PostButton).performClick();
	}

	@Test
	public void topicCommentsAndAnonymousPost() throws Exception {
		InfoItemCYViewActivity cy = comments();
		assertEquals("查看评论", ((TextView) cy.findViewById(R.id.MyTitleTV)).getText().toString());
		int oldest = list(cy).getAdapter().getCount() - 1;
		assertEquals("财经观察员", row(cy, oldest, R.id.textUesr));
		assertEquals("2026-12-14 21:05", row(cy, oldest, R.id.textTime));
		assertEquals("数据比预期好一些。", row(cy, oldest, R.id.textContent));
		post(cy, "工业数据好于预期");
		assertTrue(waitUntil(() -> row(cy, 0, R.id.textContent).equals("工业数据好于预期")));
		assertEquals("匿名网友", row(cy, 0, R.id.textUesr));
		assertEquals("", ((EditText) cy.findViewById(R.id.ContentEditText)).getText().toString());
		assertEquals(View.GONE, cy.findViewById(R.id.changyangBackgroundLinearLayout).getVisibility());
	}

	@Test
	public void emptyAndBlankCommentsAreRefused() throws Exception {
		InfoItemCYViewActivity cy = comments();
		post(cy, "");
		assertEquals("不能发送空评论", ShadowToast.getTextOfLatestToast());
		// the service answers a blank one with an error_code, which the SDK turns into a failure
		post(cy, "   ");
		assertTrue(waitUntil(() -> "服务器繁忙,请重新发布一次".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("   ", ((EditText) cy.findViewById(R.id.ContentEditText)).getText().toString());
	}

	@Test
	public void signedInPostGoesThroughTheSignInScreens() throws Exception {
		app().getSharedPreferences("cy", 0).edit().putBoolean("cy_anonym", false).commit();
		InfoItemCYViewActivity cy = comments();
		post(cy, "登录后发表的评论");
		Intent signIn = shadowOf(cy).getNextStartedActivityForResult().intent;
		assertEquals(ChangyanOAuthActivity.class.getName(), signIn.getComponent().getClassName());
		Activity oauth = Robolectric.buildActivity(ChangyanOAuthActivity.class, signIn).setup().get();
		ShadowActivity.IntentForResult page = shadowOf(oauth).getNextStartedActivityForResult();
		Activity sdk = Robolectric.buildActivity(CYOAuthActivity.class, page.intent).setup().get();
		// the host plays the web view: it loads the sign-in page, which sends it back to the app's address with a code
		WebView web = (WebView) sdk.findViewById(1);
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		c.setInstanceFollowRedirects(false);
		String back = c.getHeaderField("Location");
		assertTrue(back, back.startsWith("http://www.finance-app.example/changyan/callback?code="));
		shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
		assertTrue(waitUntil(() -> sdk.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
		shadowOf(oauth).receiveResult(page.intent, Activity.RESULT_OK, null);
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		assertTrue(app().getSharedPreferences("cy", 0).getString("cy_token", "").contains("access_token"));
		cy.findViewById(R.id.PostButton).performClick();
		assertTrue(waitUntil(() -> row(cy, 0, R.id.textContent).equals("登录后发表的评论")));
		assertTrue(row(cy, 0, R.id.textUesr).startsWith("网友u"));
		// a signed-in post the service refuses says so and closes the wait, as an anonymous one does
		post(cy, "   ");
		assertTrue(waitUntil(() -> "服务器繁忙,请重新发布一次".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
