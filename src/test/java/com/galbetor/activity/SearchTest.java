/*
 * Tests StocksSeachActivity, reached from the search button of 自选股, typing only through the
 * screen's own keyboard views. openSearch signs in, opens MainActivity and takes the search intent
 * it starts. It then stops MainActivity and runs QuoteDic on the test thread, so the dictionary is
 * in place before the search screen is built. The controller in main is kept so a test can bring
 * 自选股 back afterwards. key finds a key by its label anywhere in the keyboard tree and clicks it
 * only when shown. rows reads results through the list adapter, and stored reads the watch list
 * from RecordStoreManager.
 */
package com.galbetor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;

import fragment.AppTestBase;
import fragment.MainActivity;
import fragment.StockFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the search screen of 自选股 with its own keyboard, over the installed stock dictionary. */
public class SearchTest extends AppTestBase {

	/**
	 * Kept for the whole test so searchAddsToWatchListAndOpensDetail can restart and resume 自选股
	 * after the search.
	 */
	ActivityController<MainActivity> main;
	StocksSeachActivity search;

	/** Installs/updates the dictionary the way WaitActivity does, opens 自选股 and taps its search button. */
	void openSearch() throws Exception {
		signIn();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		StockFragmentTest.openStocks(main.get());
		main.get().findViewById(R.id.right1BtnTV).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		// Paused and stopped before the search screen is built, as when a started activity covers
		// it.
		main.pause().stop();
		// run() is called on this thread rather than start(), so the dictionary is installed or
		// updated before the search begins.
		new QuoteDic(app()).run();
		search = Robolectric.buildActivity(StocksSeachActivity.class, intent).setup().get();
	}

	/** Taps the key with this label on the in-app keyboard. */
	void key(String label) throws Exception {
		TextView k = find((ViewGroup) search.findViewById(R.id.keyboard), label);
		// A key that is missing or not shown fails with its label as the message; the idle
		// afterwards lets the click's posted work run.
		assertTrue(label, k != null && k.isShown());
		k.performClick();
		idle(100);
	}

	/**
	 * Depth-first search returning the first TextView, in child order, whose text equals the
	 * label, or null when none matches.
	 */
	static TextView find(ViewGroup g, String label) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
			if (v instanceof ViewGroup && find((ViewGroup) v, label) != null) {
				return find((ViewGroup) v, label);
			}
		}
		return null;
	}

	String input() {
		return ((EditText) search.findViewById(R.id.StockInput)).getText().toString();
	}

	/** The result rows as "code name". */
	List<String> rows() {
		ListView l = (ListView) search.findViewById(R.id.ListView_Stock_LookUp);
		List<String> out = new ArrayList<String>();
		// Rows come from the adapter rather than from child views, so rows off screen are counted
		// too; with no adapter the result is empty.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			out.add(((TextView) row.findViewById(R.id.item_text_code)).getText() + " "
					+ ((TextView) row.findViewById(R.id.item_text)).getText());
		}
		return out;
	}

	/**
	 * The watch list as market id followed by code, in store order, such as sh000001.
	 */
	static List<String> stored() {
		List<String> out = new ArrayList<String>();
		for (Stock s : RecordStoreManager.getInstance().getAllReadRecord()) {
			out.add(s.getMarketID() + s.getStockCode());
		}
		return out;
	}

	@Test
	public void searchAddsToWatchListAndOpensDetail() throws Exception {
		openSearch();
		// ABC switches to the letter keys; H and R then match 华瑞医疗 by the initials of its name's
		// pinyin.
		key("ABC");
		key("H");
		key("R");
		// 华瑞医疗 came with the dictionary update from the server
		assertEquals("[301599 华瑞医疗]", rows().toString());

		ListView l = (ListView) search.findViewById(R.id.ListView_Stock_LookUp);
		l.getChildAt(0).findViewById(R.id.item_imageplus).performClick();
		assertEquals("自选股添加成功", ShadowToast.getTextOfLatestToast());
		// The new stock is appended after the two indices, under market sz.
		assertEquals("[sh000001, sz399001, sz301599]", stored().toString());

		// Clicking the row opens the detail with that row's code, market and name, and finishes
		// the search screen.
		l.performItemClick(l.getChildAt(0), 0, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(StocksDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("301599", next.getStringExtra("stockCode"));
		assertEquals("sz", next.getStringExtra("stockMarket"));
		assertEquals("华瑞医疗", next.getStringExtra("stockName"));
		assertTrue(search.isFinishing());

		// back on 自选股 (later than the quote page's one-second throttle) the added stock has its quote row
		Thread.sleep(1000);
		// Brings back the MainActivity stopped in openSearch, which reloads its quote rows with
		// the new stock.
		main.restart().resume();
		ListView quotes = (ListView) main.get().findViewById(R.id.stocklist);
		StockFragmentTest.waitRows(quotes, 3);
		assertEquals("华瑞医疗", texts(quotes.getChildAt(2)).get(0));
	}

	@Test
	public void keyboardKeysAndMistakes() throws Exception {
		openSearch();
		// The 600 key types three digits at once, so 600, 5, 1 and 9 already make the six
		// characters 600519, and the last 9 is dropped.
		for (String k : new String[] { "600", "5", "1", "9", "9" }) {
			key(k);
		}
		assertEquals("600519", input()); // six characters at most
		assertEquals("[600519 云岭酒业]", rows().toString());
		// BACK removes only the last character.
		key("BACK");
		assertEquals("60051", input());
		key("清空");
		assertEquals("", input());
		assertEquals("[]", rows().toString());
		key("OK"); // nothing typed
		alert("请输入股票代码或拼音");

		key("ABC"); // the mode key changes the keys, not the input
		assertEquals("", input());
		// With the letter keys up, no view labelled 1 remains anywhere in the keyboard tree.
		assertTrue(find((ViewGroup) search.findViewById(R.id.keyboard), "1") == null);
		key("Z");
		key("Z");
		assertEquals("[]", rows().toString());
		// 123 switches back to the digit keys before OK is pressed.
		key("123");
		key("OK"); // no match
		alert("您输入的代码或拼音未找到对应的股票");

		// the two indices are already watched: their + adds nothing
		key("BACK");
		key("BACK");
		key("ABC");
		// S then Z matches both indices by their initials.
		key("S");
		key("Z");
		assertEquals("[000001 上证指数, 399001 深证成指]", rows().toString());
		ListView l = (ListView) search.findViewById(R.id.ListView_Stock_LookUp);
		l.getChildAt(0).findViewById(R.id.item_imageplus).performClick();
		assertEquals("[sh000001, sz399001]", stored().toString());

		key("123");
		// 隐藏 hides the keyboard; tapping the input field shows it again.
		key("隐藏");
		assertEquals(View.GONE, search.findViewById(R.id.keyboard).getVisibility());
		search.findViewById(R.id.StockInput).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.keyboard).getVisibility());
		key("OK"); // the first row
		assertEquals("000001", shadowOf(search).getNextStartedActivity().getStringExtra("stockCode"));
	}

	/**
	 * Lets the dialog appear, checks that the latest AlertDialog is showing this message, then
	 * closes it with its positive button so the next step starts without it.
	 */
	void alert(String message) throws Exception {
		idle(200);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
	}
}
