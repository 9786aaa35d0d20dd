package fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.base.ListObjectItem;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.info.InfoAdapter;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.video.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the 资讯 lists. */
public class InfoFragmentTest extends AppTestBase {

	/** A quick finger drag from (x, y) by (dx, dy): a fling when sideways, a pull when downwards. */
	public static void swipe(View v, float x, float y, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	public static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.InfoListView);
	}

	/** The row at a list position (0 is the pull-to-refresh head), as the list draws it. */
	public static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	public static String title(ListView list, int pos) {
		View t = pos < list.getAdapter().getCount() - list.getFooterViewsCount()
				? row(list, pos).findViewById(R.id.TitleTextView) : null;
		return t == null ? "" : ((TextView) t).getText().toString();
	}

	public static boolean shows(ListView list, int pos, String title) throws Exception {
		return waitUntil(() -> title(list, pos).equals(title));
	}

	public static void tab(MainActivity main, int i) {
		((ViewGroup) main.findViewById(R.id.toolsbar_LinearLayout)).getChildAt(i).performClick();
	}

	@Test
	public void headPictureReadMarksCacheFirstAndPullToRefresh() throws Exception {
		MainActivity main = launchMain();
		ListView list = list(main);
		String first = "央行开展逆回购操作 市场流动性保持合理充裕";
		assertTrue(shows(list, 2, first));
		assertEquals(1, list.getFooterViewsCount());
		// head picture above the 15 news rows; a tap opens its article
		ImageView pic = (ImageView) row(list, 1).findViewById(R.id.TopPicView);
		assertTrue(waitUntil(() -> pic.getDrawable() != null));
		pic.performClick();
		Intent top = nextStarted(main);
		assertEquals("头条", top.getStringExtra("activityTitle"));
		assertEquals("N1001", top.getStringExtra("jumpurl"));
		// a read row's title takes the read colour; the read history keeps it
		int unread = ((TextView) row(list, 2).findViewById(R.id.TitleTextView)).getCurrentTextColor();
		list.performItemClick(null, 2, 0);
		Intent open = nextStarted(main);
		assertEquals("N1001", open.getStringExtra("jumpurl"));
		assertEquals(first, open.getStringExtra("infoTitle"));
		assertTrue(RecordStoreManager.getInstance().getAllUserReadInfoRecord().containsKey("N1001"));
		int read = main.getResources().getColor(R.color.info_item_title_readed_text_color);
		assertNotEquals(read, unread);
		assertEquals(read, ((TextView) row(list, 2).findViewById(R.id.TitleTextView)).getCurrentTextColor());
		assertEquals(unread, ((TextView) row(list, 3).findViewById(R.id.TitleTextView)).getCurrentTextColor());
		// the list was stored; coming back to the tab shows the stored copy first
		String url = StockFragment.ds_.getData_url().PUBLICOPINION_IMPORTANTNEWS_URL;
		ImageDownloader cache = new ImageDownloader(main);
		String json = InputStreamUtils.InputStreamTOString(cache.GetInfoDataFromLocal(url));
		assertTrue(json.contains(first));
		cache.SaveInfoDataFromLocal(url, InputStreamUtils.StringTOInputStream(json.replace(first, "昨日存下的标题")));
		tab(main, 1);
		assertTrue(shows(list, 1, "江海银行发布11月经营数据 主营业务保持增长"));
		tab(main, 0);
		assertTrue(shows(list, 2, "昨日存下的标题"));
		// pulling the list down (from the head picture) fetches it anew and stores it
		swipe(list, 100, 60, 0, 400);
		assertTrue(shows(list, 2, first));
		assertTrue(InputStreamUtils.InputStreamTOString(cache.GetInfoDataFromLocal(url)).contains(first));
	}

	@Test
	public void flashTabByTapMorePagesAndSwipeBetweenTabs() throws Exception {
		MainActivity main = launchMain();
		ListView list = list(main);
		assertTrue(shows(list, 2, "央行开展逆回购操作 市场流动性保持合理充裕"));
		// 快讯 comes as gb2312; rows show the time as 月日 时:分
		tab(main, 3);
		assertTrue(shows(list, 1, "两市成交额突破五千亿元"));
		assertEquals("12月15日 14:23", ((TextView) row(list, 1).findViewById(R.id.TimeTextView)).getText().toString());
		assertEquals(1 + 15 + 1, list.getAdapter().getCount());
		// 更多 appends page 2 (the last 5 of 20) and goes away
		row(list, list.getAdapter().getCount() - 1).performClick();
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 1 + 20));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("两市成交额突破五千亿元", title(list, 1));
		// a swipe to the left goes on to 信披, one to the right comes back
		swipe(list, 300, 300, -270, 10);
		assertTrue(shows(list, 1, "东辰材料网上中签结果公告"));
		swipe(list, 30, 300, 270, 10);
		assertTrue(shows(list, 1, "两市成交额突破五千亿元"));
	}

	@Test
	public void listTimesByTheirFormat() throws Exception {
		String[] given = { "2026-12-15 09:36", "2026-12-14 15:00-17:00", "昨天 10:00", "" };
		List<ListObjectItem> items = new ArrayList<ListObjectItem>();
		for (String t : given) {
			ListObjectItem item = new ListObjectItem();
			item.setTitle("标题");
			item.setPubDate(t);
			items.add(item);
		}
		InfoAdapter adapter = new InfoAdapter(app(), items);
		FrameLayout parent = new FrameLayout(app());
		String[] shown = { "12月15日 09:36", "12月14日 15:00-17:00", "昨天 10:00" };
		for (int i = 0; i < shown.length; i++) {
			View v = adapter.getView(i, null, parent);
			assertEquals(shown[i], ((TextView) v.findViewById(R.id.TimeTextView)).getText().toString());
			assertNotEquals(0xFFFF0000, ((TextView) v.findViewById(R.id.TitleTextView)).getCurrentTextColor());
		}
		assertEquals(View.GONE, adapter.getView(3, null, parent).findViewById(R.id.TimeTextView).getVisibility());
	}

	/** A 信披 PDF that cannot be stored closes its progress dialog and says so. */
	@Test
	public void failedPdfDownloadSaysSo() throws Exception {
		File pdf = new File("/mnt/sdcard/newsDownload.pdf");
		pdf.delete();
		pdf.mkdirs(); // no file can be written there
		try {
			MainActivity main = launchMain();
			ListView list = list(main);
			tab(main, 4);
			assertTrue(shows(list, 1, "东辰材料网上中签结果公告"));
			list.performItemClick(null, 1, 0);
			assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "下载失败".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
				assertFalse(d instanceof ProgressDialog && d.isShowing());
			}
		} finally {
			pdf.delete();
		}
	}
}
