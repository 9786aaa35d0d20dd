/*
 * Exercises the main activity's shell: the side menu that swaps the fragment in content_frame,
 * Back handling that returns to 资讯 or exits, and the version checks that prompt for an update.
 * open and settle are also used by SettingsTest. settle polls the live threads until none has a
 * class in package fragment or CheckVersionUpdate, then idles so their results reach the views.
 * The update tests set a system property that the config reports as the latest version, and reset
 * the static check flags so both checks run again.
 */
package fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.galbetor.activity.R;
import com.galbetor.utils.CheckVersionUpdate;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShellTest extends AppTestBase {

	static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static boolean menuShown(MainActivity main) {
		return main.findViewById(R.id.nav_radiogroup).isShown();
	}

	/** Opens the menu with the title's menu button and picks a section, as a user does. */
	static Fragment open(MainActivity main, int button) throws Exception {
		// The short idle lets the menu show before a section is picked. The long one lets the menu
		// close and the new fragment attach before the caller inspects it.
		main.mTitleBackButtonTextView.performClick();
		idle(200);
		assertTrue(menuShown(main));
		((RadioButton) main.findViewById(button)).performClick();
		idle(1500);
		assertFalse(menuShown(main));
		return content(main);
	}

	/** Waits until the shell's and the sections' worker threads are done and their results shown. */
	static void settle() throws Exception {
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					// Matches the thread's class name, not its thread name, so it catches Thread
					// subclasses declared in these packages, inner classes included.
					String n = t.getClass().getName();
					if (n.startsWith("fragment.") || n.startsWith(CheckVersionUpdate.class.getName())) {
						return false;
					}
				}
				return true;
			}
		}));
		idle(300);
	}

	static void press(MainActivity main) {
		// Both key down and key up are sent, so the Back handling runs whichever of the two it
		// acts on.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static void back(MainActivity main) throws Exception {
		press(main);
		idle(1000);
	}

	@Test
	public void menuOpensEachSectionAndBackReturnsToInfo() throws Exception {
		MainActivity main = launchMain();
		assertTrue(content(main) instanceof InfoFragment);
		int[] buttons = { R.id.imageButton_stock, R.id.imageButton_ipo, R.id.imageButton_communication,
				R.id.imageButton_video, R.id.imageButton_setting };
		Class<?>[] sections = { StockFragment.class, IPOFragment.class, CommunicationFragment.class,
				VideoFragment.class, SettingFragment.class };
		String[] titles = { "自选股", "新股", "互动", "视频", "设  置" };
		// After each section, Back must restore InfoFragment with the 资讯 radio button checked
		// again.
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(sections[i].isInstance(open(main, buttons[i])));
			assertEquals(titles[i], main.titleTV.getText().toString());
			back(main);
			assertTrue(content(main) instanceof InfoFragment);
			assertTrue(((RadioButton) main.findViewById(R.id.imageButton_cinfo)).isChecked());
		}
		assertFalse(main.isFinishing());
		// 资讯 takes the first Back as a warning and exits on the second
		SecurityManager before = System.getSecurityManager();
		final int[] exit = { -1 };
		// Permission checks are left empty so all other operations pass. checkExit records the
		// status and throws, so System.exit cannot end the test JVM. The original manager is
		// restored in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			press(main);
			assertEquals("再按一次退出示例应用", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			// The second press reaches System.exit, and the SecurityException it throws is
			// expected here.
			try {
				press(main);
			} catch (SecurityException expected) {
			}
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(main.isFinishing());
		assertEquals(0, exit[0]);
	}

	static List<AlertDialog> updatePrompts() {
		List<AlertDialog> l = new ArrayList<AlertDialog>();
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
			// Concatenating with "" turns a null title into "null" instead of throwing, so
			// untitled dialogs are simply skipped.
			if (d instanceof AlertDialog && d.isShowing() && "更新提示".equals("" + shadowOf((AlertDialog) d).getTitle())) {
				l.add((AlertDialog) d);
			}
		}
		return l;
	}

	@Test
	public void newerConfigOffersTheUpdateDownload() throws Exception {
		System.setProperty("standin.version", "9.9");
		// Both flags are reset so the shell's check and 资讯's check each run again in this test.
		setStatic(CheckVersionUpdate.class, "isChecked", false);
		InfoFragment.isCheckUpdate = false;
		final MainActivity main = launchMain();
		// the shell's check and 资讯's own check each ask; the user gets one prompt from each
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return updatePrompts().size() == 2;
			}
		}));
		for (AlertDialog d : updatePrompts()) {
			assertTrue(shadowOf(d).getMessage().toString().startsWith("发现新版本9.9"));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// the shell's OK hands the package URL on; 资讯's downloads it and refuses a package not signed like the app
		Intent view = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://3g.quote.example/download/update.apk", view.getDataString());
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "下载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertFalse(new File(Environment.getExternalStorageDirectory(), InfoFragment.UPDATE_APKNAME).exists());
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		// With the flags reset but no version property set, the config names the installed
		// version, so neither check prompts.
		setStatic(CheckVersionUpdate.class, "isChecked", false);
		InfoFragment.isCheckUpdate = false;
		launchMain();
		// the config names the installed version: once both checks are done, nothing asks
		settle();
		assertTrue(updatePrompts().isEmpty());
	}

	/** Installed 1.9, offered 1.10: both checks ask; a package that cannot be stored ends with 下载失败. */
	@Test
	public void minorVersionIsNewerAndFailedDownloadSaysSo() throws Exception {
		// 1.10 against an installed 1.9 must count as newer: compared part by part, 10 is greater
		// than 9.
		System.setProperty("standin.version", "1.10");
		setStatic(CheckVersionUpdate.class, "isChecked", false);
		InfoFragment.isCheckUpdate = false;
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
		File apk = new File(Environment.getExternalStorageDirectory(), InfoFragment.UPDATE_APKNAME);
		// A directory at the package path makes writing the download fail, which has to end in
		// 下载失败 with the progress dialog closed.
		apk.mkdirs(); // no file can be written there
		try {
			launchMain();
			assertTrue(waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return updatePrompts().size() == 2;
				}
			}));
			for (AlertDialog d : updatePrompts()) {
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			assertTrue(waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "下载失败".equals(ShadowToast.getTextOfLatestToast());
				}
			}));
			for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
				assertFalse(d instanceof ProgressDialog && d.isShowing());
			}
		} finally {
			// Removed in finally so the directory cannot break later tests that write the package.
			apk.delete();
		}
	}
}
