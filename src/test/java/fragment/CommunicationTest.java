package fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksInfoDetailsActivity;
import com.galbetor.activity.StocksSeachActivity;
import com.galbetor.info.InfoAdapter;
import com.galbetor.info.NewReplayAdapter;
import com.galbetor.info.NoticeAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 互动: tabs 求证/活动/回复/提问, paging, event detail and back, rows to stock info, search in interaction mode. */
public class CommunicationTest extends AppTestBase {

	/** MainActivity switched to 互动 through the menu, its first list loaded. */
	public static MainActivity open() throws Exception {
		MainActivity main = launchMain();
		main.findViewById(R.id.imageButton_communication).performClick();
		idle(300);
		loaded(main, null);
		return main;
	}

	/** The list once it shows rows (from an adapter of the given kind, if given). */
	static ListView loaded(MainActivity main, final Class<?> kind) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.InfoListView_Communication);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && rows(list) > 0
						&& (kind == null || kind.isInstance(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()));
			}
		}));
		return list;
	}

	/** 互动 › 提问 once its questions show. */
	public static ListView questions(MainActivity main) throws Exception {
		main.m_btnToolsBar[3].performClick();
		return loaded(main, NoticeAdapter.class);
	}

	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	public static List<String> row(ListView list, int i) {
		return texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list));
	}

	/** Taps the list's 更多 footer and waits for the rows to grow. */
	static void more(final ListView list) throws Exception {
		final int before = rows(list);
		assertEquals(1, list.getFooterViewsCount());
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > before;
			}
		});
	}

	static void tapRow(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	@Test
	public void tabsPagingEventDetailAndStockInfo() throws Exception {
		MainActivity main = open();
		assertEquals("互动", main.titleTV.getText().toString());
		// 求证: rumour checks with the company's reply; a row opens the stock's info screen
		ListView list = loaded(main, NewReplayAdapter.class);
		assertEquals(10, rows(list));
		assertEquals("星河软件 688111", row(list, 0).get(0));
		assertTrue(row(list, 0).contains("听说公司要搬迁总部，是真的吗？"));
		tapRow(list, 0);
		Intent info = nextStarted(main);
		assertEquals(StocksInfoDetailsActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("688111", info.getStringExtra("stockCode"));
		assertEquals("星河软件", info.getStringExtra("stockName"));

		// search in interaction mode: the chosen stock opens its info screen
		main.mTitlesearchButtonTextView.performClick();
		Intent search = nextStarted(main);
		assertTrue(search.getBooleanExtra("isinteraction", false));
		StocksSeachActivity s = Robolectric.buildActivity(StocksSeachActivity.class, search).setup().get();
		s.gotoInteraction("宁川电池", "300750");
		info = nextStarted(s);
		assertEquals(StocksInfoDetailsActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("300750", info.getStringExtra("stockCode"));

		// 提问: 15 newest questions, 更多 appends the next 15
		list = questions(main);
		assertEquals(15, rows(list));
		List<String> first = row(list, 0);
		more(list);
		assertEquals(30, rows(list));
		assertEquals(first, row(list, 0));
		assertTrue(!row(list, 15).equals(first));

		// 活动: events with their time span; a "ones" event shows all its companies' Q&A under its title
		main.m_btnToolsBar[1].performClick();
		list = loaded(main, null);
		assertEquals(15, rows(list));
		assertEquals("[上海辖区上市公司投资者网上集体接待日, 12月14日 14:00-16:30]", row(list, 0).toString());
		tapRow(list, 0);
		list = loaded(main, NewReplayAdapter.class);
		assertEquals(16, rows(list));
		assertEquals("上海辖区上市公司投资者网上集体接待日 ", row(list, 0).get(0));
		assertEquals("星河软件 688111", row(list, 1).get(0));
		// Back leaves the detail for the event list
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		list = loaded(main, InfoAdapter.class);
		assertEquals("上海辖区上市公司投资者网上集体接待日", row(list, 0).get(0));
		// the detail pages too: 更多 appends its next page (37 questions in all)
		tapRow(list, 0);
		list = loaded(main, NewReplayAdapter.class);
		more(list);
		// needs mend: CommunicationFragment.fillMoreData case 3 must hand the detail's NewReplayAdapter the grown list
		assertEquals(31, rows(list));
	}

	/** A quick horizontal fling across the view, dx pixels. */
	static void swipe(View v, int dx) {
		long t = SystemClock.uptimeMillis();
		int x = dx > 0 ? 40 : 340;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 300, 0));
	}

	/** Issue 9 slips 2 and 3: a swipe after a tab tap moves from the tapped tab; 更多 on 回复 appends. */
	@Test
	public void swipeMovesFromTappedTabAndRepliesPage() throws Exception {
		MainActivity main = open();
		main.m_btnToolsBar[3].performClick();
		ListView list = loaded(main, NoticeAdapter.class);
		swipe(list, 250);
		list = loaded(main, NewReplayAdapter.class);
		assertEquals(2, main.m_tableFoucsIndex);
		// 回复: answered questions, newest reply first
		assertEquals(15, rows(list));
		List<String> first = row(list, 0);
		assertTrue(first.get(first.size() - 1).compareTo(row(list, 14).get(first.size() - 1)) >= 0);
		more(list);
		assertEquals(30, rows(list));
		assertEquals(first, row(list, 0));
		// a swipe left from the last tab stays there
		list = questions(main);
		swipe(list, -250);
		idle(300);
		assertEquals(3, main.m_tableFoucsIndex);
	}

	/** A swipe away from an event's detail and back shows the event list again. */
	@Test
	public void swipeLeavesEventDetail() throws Exception {
		MainActivity main = open();
		main.m_btnToolsBar[1].performClick();
		tapRow(loaded(main, InfoAdapter.class), 0);
		ListView list = loaded(main, NewReplayAdapter.class);
		swipe(list, -250);
		idle(1000);
		swipe(list, 250);
		list = loaded(main, InfoAdapter.class);
		assertEquals("上海辖区上市公司投资者网上集体接待日", row(list, 0).get(0));
	}
}
