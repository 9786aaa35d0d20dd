/*
 * Checks the ask-a-company screen from two entry points. The first test opens AskActivity from
 * 互动's title button and picks a company in StocksSeachActivity in ask mode. It hands the result
 * back through newIntent on the same controller. It then checks that an empty question is refused
 * and that a sent one is confirmed, clears the box, and appears in both question lists. The second
 * builds ServiceFloating, follows its window button to AskActivity and checks refusal without a
 * chosen company. It also checks that destroying the service removes the button.
 */
package com.galbetor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.service.ServiceFloating;

import fragment.AppTestBase;
import fragment.CommunicationTest;
import fragment.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask a company: from 互动's title button, the floating 问公司 button and the search in ask mode. */
public class AskTest extends AppTestBase {

	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null until an AlertDialog has been shown.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void askFromInteractionChooseStockAndSend() throws Exception {
		MainActivity main = CommunicationTest.open();
		main.mTitleFlashButtonTextView.performClick();
		Intent ask = nextStarted(main);
		assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());
		// The controller is kept so the search result can be delivered to this same AskActivity
		// with newIntent instead of building a new one.
		ActivityController<AskActivity> c = Robolectric.buildActivity(AskActivity.class, ask).setup();
		final AskActivity a = c.get();
		assertEquals("问公司", ((TextView) a.findViewById(R.id.MyTitleTV)).getText().toString());

		// the stock is chosen in the search screen, which comes back with it
		a.findViewById(R.id.AskStockTextView).performClick();
		Intent search = nextStarted(a);
		assertTrue(search.getBooleanExtra("isask", false));
		StocksSeachActivity s = Robolectric.buildActivity(StocksSeachActivity.class, search).setup().get();
		// gotoAsk finishes the search screen and starts an intent back to AskActivity carrying the
		// name and code.
		s.gotoAsk("清源生物", "688599");
		assertTrue(s.isFinishing());
		c.newIntent(nextStarted(s));
		// The label joins name and code with a space.
		assertEquals("清源生物 688599", ((TextView) a.findViewById(R.id.AskStockTextView)).getText().toString());

		// an empty question is refused
		a.findViewById(R.id.ComfirmButton).performClick();
		idle(100);
		assertEquals("请输入提问内容", dialogMessage());
		// button1 is the positive button; the refusal dialog is closed before the real question is
		// typed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1);

		// a real one is sent; it tops 互动 › 提问 and shows once in the stock's 提问 list
		final String q = "募投项目什么时候投产？" + System.nanoTime();
		EditText content = (EditText) a.findViewById(R.id.ContentEditText);
		content.setText(q);
		a.findViewById(R.id.ComfirmButton).performClick();
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// The box is cleared only after a successful send.
		assertEquals("", content.getText().toString());
		final ListView newest = CommunicationTest.questions(main);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return CommunicationTest.row(newest, 0).contains(q);
			}
		}));

		Intent info = new Intent(a, StocksInfoDetailsActivity.class);
		info.putExtra("selcetindex", 20001).putExtra("havePriceFlag", false).putExtra("stockCode", "688599")
				.putExtra("stockMarket", "").putExtra("stockName", "清源生物");
		StocksInfoDetailsActivity d = Robolectric.buildActivity(StocksInfoDetailsActivity.class, info).setup().get();
		d.findViewById(20002).performClick();
		final ListView list = (ListView) d.findViewById(R.id.StocksListView);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				int found = 0;
				// The loop starts at 1 and stops before the footers, and a null adapter means the
				// list has not loaded yet.
				for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
					found += texts(list.getAdapter().getView(i, null, list)).contains(q) ? 1 : 0;
				}
				// Found must be exactly 1, so a duplicated row fails as surely as a missing one.
				return found == 1 && !ShadowDialog.getLatestDialog().isShowing(); // no load left to close it later
			}
		}));
	}

	@Test
	public void floatingButtonOpensAskWhichWantsAStock() throws Exception {
		ServiceFloating service = Robolectric.buildService(ServiceFloating.class).create().get();
		ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = wm.getViews();
		// The most recently added window view is taken as the floating button.
		TextView button = (TextView) views.get(views.size() - 1);
		assertEquals("问公司", button.getText().toString());
		button.performClick();
		Intent ask = shadowOf(app()).getNextStartedActivity();
		assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());
		// The start comes from the application context, not an activity, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		AskActivity a = Robolectric.buildActivity(AskActivity.class, ask).setup().get();
		((EditText) a.findViewById(R.id.ContentEditText)).setText("有分红吗？");
		a.findViewById(R.id.ComfirmButton).performClick();
		idle(100);
		// Content alone is not enough; without a chosen company the question is refused.
		assertEquals("请选择要提问的公司", dialogMessage());
		service.onDestroy();
		// Calling onDestroy must remove the button from the window manager.
		assertTrue(!wm.getViews().contains(button));
	}
}
