/*
 * Exercises ManageStocksActivity, opened from the 编辑 button of 自选股, on a watch list holding the
 * two indices plus two inserted stocks. Rows are read through the list's visible child views, so
 * the assertions rely on all four rows being laid out. Reordering uses synthesized touch events: a
 * press held past the long-press timeout, then a move and an up over the target row. Each change
 * on screen is checked again in RecordStoreManager through stored(), which polls because a worker
 * thread writes the store. Push-tag removals are read from the broadcasts the application has
 * sent.
 */
package com.galbetor.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;
import com.galbetor.myviews.ListViewInterceptor;

import fragment.AppTestBase;
import fragment.MainActivity;
import fragment.StockFragmentTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the watch list's edit screen — select, drag to reorder, delete, and the push tags that follow. */
public class ManageStocksTest extends AppTestBase {

	@Test
	public void selectDragAndDelete() throws Exception {
		// The two inserts follow the two indices already in the list, giving the four rows
		// waitRows waits for.
		RecordStoreManager.getInstance().insertRecord("600000", "sh", "江海银行");
		RecordStoreManager.getInstance().insertRecord("000002", "sz", "万方地产");
		MainActivity main = launchMain();
		StockFragmentTest.waitRows(StockFragmentTest.openStocks(main), 4);
		main.findViewById(R.id.right2BtnTV).performClick(); // 编辑
		Intent intent = shadowOf(main).getNextStartedActivity();
		ManageStocksActivity manage = Robolectric.buildActivity(ManageStocksActivity.class, intent).setup().get();
		final ListViewInterceptor list = (ListViewInterceptor) manage.findViewById(R.id.stocklist);
		assertEquals("[上证指数 000001, 深证成指 399001, 江海银行 600000, 万方地产 000002]", rows(list).toString());

		// 删除 with nothing selected removes nothing
		manage.findViewById(R.id.btn_del).performClick();
		assertEquals(4, list.getCount());
		assertNull(ShadowToast.getTextOfLatestToast());

		// long-press 万方地产 and drag it onto the first row
		View from = list.getChildAt(3);
		View to = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, from);
		// Advances past the long-press timeout plus 200 ms so the press counts as a long press
		// before the move arrives.
		idle(ViewConfiguration.getLongPressTimeout() + 200);
		// The move and the up reuse the down time t, which keeps them in the same gesture.
		touch(list, t, MotionEvent.ACTION_MOVE, to);
		touch(list, t, MotionEvent.ACTION_UP, to);
		idle(200);
		assertEquals("[万方地产 000002, 上证指数 000001, 深证成指 399001, 江海银行 600000]", rows(list).toString());
		stored("[sz000002, sh000001, sz399001, sh600000]");

		// select 上证指数 and take it back, select 江海银行, delete
		list.getChildAt(1).findViewById(R.id.state).performClick();
		// A second click on the same state view clears that row's selection again, so only 江海银行 is
		// deleted.
		list.getChildAt(1).findViewById(R.id.state).performClick();
		list.getChildAt(3).findViewById(R.id.state).performClick();
		manage.findViewById(R.id.btn_del).performClick();
		idle(200);
		assertEquals("删除自选股成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[万方地产 000002, 上证指数 000001, 深证成指 399001]", rows(list).toString());
		stored("[sz000002, sh000001, sz399001]");
		// the push service drops the deleted stock's tags, one per switched-on push kind
		assertEquals("[600000_new, 600000_gonggao, 600000_yanbao]", delTags().toString());
	}

	/**
	 * Places the event at the list's horizontal centre and the row's vertical centre in list
	 * coordinates; a row with top 120 and height 60 gets y 150. The event is recycled once
	 * dispatched.
	 */
	static void touch(ListView list, long downTime, int action, View row) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, list.getWidth() / 2,
				row.getTop() + row.getHeight() / 2, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Each row's texts are turned into a list string and stripped of brackets and commas, so
	 * [江海银行, 600000] becomes 江海银行 600000.
	 */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(texts(list.getChildAt(i)).toString().replaceAll("[\\[\\],]", ""));
		}
		return out;
	}

	/** Waits for the store (written by a worker thread) to hold this order. */
	static void stored(final String order) throws Exception {
		// The expected order doubles as the failure message.
		assertTrue(order, waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> out = new ArrayList<String>();
				try {
					for (Stock s : RecordStoreManager.getInstance().getAllReadRecord()) {
						out.add(s.getMarketID() + s.getStockCode());
					}
				} catch (IllegalStateException closedMeanwhile) {
					return false;
				}
				return out.toString().equals(order);
			}
		}));
	}

	/**
	 * Collects, in send order, the success_tags of every broadcast so far whose method extra is
	 * del_tags.
	 */
	static List<String> delTags() {
		List<String> out = new ArrayList<String>();
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			if ("del_tags".equals(i.getStringExtra("method"))) {
				out.addAll(i.getStringArrayListExtra("success_tags"));
			}
		}
		return out;
	}
}
