/*
 * Follows the app from its launcher activity through the screens it opens itself, under
 * Robolectric with native graphics on a 360x640dp screen. start() launches WaitActivity and
 * repeatedly builds the activity named by the last started intent. It backs out of each
 * TutorialActivity and stops at the first other activity. After letting the main looper run, it
 * prints that screen's visible texts and draws it into target/start.png. A second launch is
 * followed only to its first started intent.
 */
package com.galbetor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbetor.activity.WaitActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part. It starts the stand-in server, launches the app's launcher activity
 * WaitActivity under Robolectric and follows the activities the app itself starts until MainActivity shows
 * 资讯, prints the texts on screen and writes target/start.png. A second launch shows that the tutorial is
 * skipped once seen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.ensureStarted();
		// a fresh install: the app keeps its dictionary under /data/data/<package>, as on a phone
		File appData = new File("/data/data/com.galbetor.activity");
		// Deleting qdic.db makes the first launch behave as a fresh install, and delete() just
		// returns false when the file is absent. The next line creates only /data/data, not the
		// package folder.
		new File(appData, "qdic.db").delete();
		appData.getParentFile().mkdirs();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity shown = Robolectric.buildActivity(WaitActivity.class, launch).setup().get();
		System.out.println("first launch:");
		// Each pass follows one started intent. A TutorialActivity is dismissed and the loop waits
		// for what it starts. Any other activity ends the loop and stays in shown.
		while (true) {
			Intent next = waitForNext(shown);
			System.out.println("  " + shown.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
			shown = Robolectric.buildActivity(activityClass(next), next).setup().get();
			if (shown.getClass().getSimpleName().equals("TutorialActivity")) {
				// Only ACTION_DOWN is delivered. If the tutorial starts nothing on it, waitForNext
				// throws.
				shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				break;
			}
		}
		// 80 passes of 50 ms sleep plus 100 ms of looper time: about 4 s real and 8 s on the main
		// looper clock.
		settle(8000);
		System.out.println("texts on " + shown.getClass().getName() + ":");
		printTexts(shown.getWindow().getDecorView());
		screenshot(shown, new File("target/start.png"));

		// qdic.db is left in place, so this launch sees what the first one stored.
		Activity again = Robolectric.buildActivity(WaitActivity.class, launch).setup().get();
		Intent next = waitForNext(again);
		System.out.println("second launch:\n  WaitActivity -> " + next.getComponent().getShortClassName());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** Lets the app's threads and main looper run until the activity starts another one. */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		// Up to 300 tries, each sleeping 50 ms for the app's threads and advancing the main looper
		// 100 ms, so about 15 s real before it gives up. getNextStartedActivity removes the intent
		// it returns.
		for (int i = 0; i < 300; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new IllegalStateException(activity.getClass().getSimpleName() + " started nothing");
	}

	private static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ must already exist, because FileOutputStream creates no folders.
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getPath());
	}
}
