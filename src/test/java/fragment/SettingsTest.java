/*
 * Drives the settings screen that MainActivity opens from its menu, and the screens its rows
 * start, checking that each choice reaches shared preferences or AppInfo statics and shows up in
 * the row labels. The helpers read a row's info label, pick and confirm an item in the choice
 * dialog a row opens, tap a row and return the intent it started, and read the feedback list kept
 * by the server running on the "HTTP-Dispatcher" thread. Tests set the AppInfo statics before
 * launching because those values outlive a test and seed what the rows first show.
 */
package fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.activity.SystemFeedBackActivity;
import com.galbetor.activity.SystemVersionInfoActivity;
import com.galbetor.activity.TutorialActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.push.PushSettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

	/**
	 * getChildAt counts only laid-out children, so the row index matches the list position only
	 * while the list shows its first rows.
	 */
	static String info(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.InfoTextView)).getText().toString();
	}

	/**
	 * The first idle lets the row's dialog be shown before getLatestAlertDialog reads it. The
	 * second lets the positive button's handler update the label and preferences before the caller
	 * checks them.
	 */
	static void choose(ListView list, int row, int item) throws Exception {
		list.performItemClick(list.getChildAt(row), row, 0);
		idle(100);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	@Test
	public void settingsStoreFontSwitchRateAndClearTheCache() throws Exception {
		// Font index 1 shows as 中字体 and refresh index 0 as 不刷新, which the first asserts expect.
		AppInfo.mCurInfoFontSize = 1;
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = 0;
		AppInfo.mVideoTip = false;
		// A 600 KB file (614400 bytes) in the cache directory makes the cache row show a non-zero
		// size, so the later clear has something to bring down to "0.00M".
		File cache = new File(Environment.getExternalStorageDirectory(), AppInfo.FILE_CACHE_PATH);
		cache.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "picture"));
		out.write(new byte[600 * 1024]);
		out.close();
		MainActivity main = launchMain();
		ShellTest.open(main, R.id.imageButton_setting);
		ListView list = (ListView) main.findViewById(R.id.SystemSetListView2);
		assertEquals("中字体", info(list, 0));
		assertEquals("不刷新", info(list, 2));

		// Item 2 of the font dialog is the large size, stored as 2 under "InfoFontSize" in the
		// INFO_FONT_SIZE file.
		choose(list, 0, 2);
		assertEquals("大字体", info(list, 0));
		assertEquals(2, main.getSharedPreferences(MainActivity.INFO_FONT_SIZE, 0).getInt("InfoFontSize", -1));
		// Refresh item 2 reads 15秒刷新, and its index goes to the default preferences under the key
		// spelled "qute_autoreflesh_time".
		choose(list, 2, 2);
		assertEquals("15秒刷新", info(list, 2));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("qute_autoreflesh_time", -1));

		// The tap flips mVideoTip from false to true. The stored flag then reads true while the
		// switch shows button_off, and the test pins that pairing.
		list.getChildAt(1).findViewById(R.id.SwitchImageView).performClick();
		idle(100);
		assertTrue(main.getSharedPreferences(MainActivity.VIDEO_TIP, 0).getBoolean("VideoTip", false));
		assertEquals(R.drawable.button_off, shadowOf(((ImageView) list.getChildAt(1)
				.findViewById(R.id.SwitchImageView)).getDrawable()).getCreatedFromResId());

		assertNotEquals("0.00M", info(list, 4));
		// Row 4 clears the cache. The wait ends once the success dialog appears, and only then
		// does the size label read "0.00M".
		list.performItemClick(list.getChildAt(4), 4, 0);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "成功清理缓存".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}
		}));
		assertEquals("0.00M", info(list, 4));
	}

	/**
	 * Robolectric records started activities rather than running them, so callers build the target
	 * activity from the returned intent.
	 */
	static Intent tap(MainActivity main, ListView list, int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, 0);
		return nextStarted(main);
	}

	@SuppressWarnings("unchecked")
	static List<String> storedFeedback() throws Exception {
		// Finds the server by its thread name and loads its class through that thread's context
		// class loader, so the static read is the one the server writes to. Returns null when no
		// such thread is running.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("HTTP-Dispatcher")) {
				Field f = Class.forName("standin.StandInServer", true, t.getContextClassLoader()).getDeclaredField("data");
				f.setAccessible(true);
				Object data = f.get(null);
				Field fb = data.getClass().getDeclaredField("feedback");
				fb.setAccessible(true);
				return (List<String>) fb.get(data);
			}
		}
		return null;
	}

	@Test
	public void settingsRowsOpenPushFeedbackAboutAndGuide() throws Exception {
		// Cleared so the push screen does not start from a status left in the static by an earlier
		// test.
		AppInfo.pushSwitchStatus = null;
		// the first start showed the guide already
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isShowTutorial", false).commit();
		MainActivity main = launchMain();
		ShellTest.open(main, R.id.imageButton_setting);
		ListView list2 = (ListView) main.findViewById(R.id.SystemSetListView2);
		ListView list3 = (ListView) main.findViewById(R.id.SystemSetListView3);

		PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class, tap(main, list2, 3)).setup().get();
		ListView rows = (ListView) push.findViewById(R.id.pushSetListView);
		assertEquals(Arrays.asList("推送设置", "要闻推送", "自选股新闻推送", "自选股公告推送", "自选股研报推送"),
				texts(push.getWindow().getDecorView()));
		// Two taps turn Push_Setting_0 off and then back on. After the second tap the registered
		// tags hold "yaowen".
		rows.getChildAt(0).findViewById(R.id.SwitchYaowen).performClick();
		idle(300);
		assertFalse(push.getSharedPreferences(PushSettingActivity.PUSH_SETTING, 0).getBoolean("Push_Setting_0", true));
		rows.getChildAt(0).findViewById(R.id.SwitchYaowen).performClick();
		idle(300);
		assertTrue(push.getSharedPreferences(PushSettingActivity.PUSH_SETTING, 0).getBoolean("Push_Setting_0", false));
		assertTrue(push.getSharedPreferences("push_stand_in", 0).getStringSet("tags", null).contains("yaowen"));

		Intent fbIntent = tap(main, list3, 0);
		assertNotNull(fbIntent.getStringExtra("conversation_id"));
		SystemFeedBackActivity fb = Robolectric.buildActivity(SystemFeedBackActivity.class, fbIntent).setup().get();
		EditText text = (EditText) fb.findViewById(R.id.ContentEditText);
		// Content of spaces only gets the empty-content prompt, so blank text counts as no text.
		text.setText("   ");
		fb.findViewById(R.id.ComfirmButton).performClick();
		idle(100);
		assertEquals("请输入反馈内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The nanoTime suffix makes the text unique, so the last stored entry is this submission
		// even though the list keeps entries from earlier tests. The embedded quotes check that
		// the text survives JSON encoding.
		String words = "行情页希望加上\"换手率\"一栏 " + System.nanoTime();
		text.setText(words);
		fb.findViewById(R.id.ComfirmButton).performClick();
		idle(100);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String stored = storedFeedback().get(storedFeedback().size() - 1);
		assertEquals(words, new JSONObject(stored).getString("content"));

		SystemVersionInfoActivity about = Robolectric.buildActivity(SystemVersionInfoActivity.class, tap(main, list3, 1)).setup().get();
		assertEquals("关于全景", about.titleTV.getText().toString());

		// the guide seen again from here just closes
		TutorialActivity guide = Robolectric.buildActivity(TutorialActivity.class, tap(main, list3, 2)).setup().get();
		// With isShowTutorial already false, Back only finishes the guide and starts nothing.
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	@Test
	public void flashTimeAndPreferenceHelpersReadBackWhatTheyStore() throws Exception {
		MainActivity main = launchMain();
		// Settling first keeps background work from writing flash times while the test reads them.
		ShellTest.settle();
		String[] tabs = { "要闻", "公司" };
		// GregorianCalendar months are zero-based, so 2 is March and t0 formats as "03-07 14:05".
		long t0 = new GregorianCalendar(2026, 2, 7, 14, 5).getTimeInMillis();
		main.getSharedPreferences(MainActivity.FLASH_TIME, 0).edit().putLong("公司", t0).putLong("快讯", t0).commit();
		// With the flag false, SaveLastFlashTime only formats the stored time for a name in tabs.
		main.mIsUpdateFromNet = false;
		assertEquals("03-07 14:05", main.SaveLastFlashTime(tabs, "公司"));
		// a name outside the tabs reads nothing through the tab check, and a refresh does not store it
		assertEquals(0, main.GetLastFlashTime(tabs, "快讯"));
		// With the flag set, a name outside tabs still clears the flag but leaves its stored t0
		// untouched.
		main.mIsUpdateFromNet = true;
		main.SaveLastFlashTime(tabs, "快讯");
		assertFalse(main.mIsUpdateFromNet);
		assertEquals(t0, main.GetLastFlashTime("快讯"));
		// a refresh of a tab stores its time once
		main.mIsUpdateFromNet = true;
		main.SaveLastFlashTime(tabs, "公司");
		// A refresh of a listed tab stores the current time, so it lies within AUTO_FLASH_TIME of
		// now.
		assertTrue(System.currentTimeMillis() - main.GetLastFlashTime(tabs, "公司") < MainActivity.AUTO_FLASH_TIME);

		// font size and refresh rate saved by the shell are what the other screens read back
		SystemVersionInfoActivity other = Robolectric.buildActivity(SystemVersionInfoActivity.class).setup().get();
		assertEquals(1, other.GetInfoFontSize()); // nothing saved: the middle size
		// Zeroing the statics after saving proves the reads below come from the files, not from
		// memory.
		AppInfo.mCurInfoFontSize = 2;
		main.SaveInfoFontSize();
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = 3;
		main.SaveAutoRefleshTime();
		AppInfo.mCurInfoFontSize = 0;
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = 0;
		assertEquals(2, other.GetInfoFontSize());
		other.GetAutoRefleshTime();
		assertEquals(3, AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX);
		// a time kept with the font size reads back from the font-size file, not the refresh times
		other.getSharedPreferences(SystemVersionInfoActivity.INFO_FONT_SIZE, 0).edit().putLong("快讯", t0 + 86400000L).commit();
		assertEquals("03-08 14:05", other.SaveInfoFontSize(new String[] { "快讯" }, "快讯"));
	}
}
