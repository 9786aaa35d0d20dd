package fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.utils.NF_DataUrl;
import com.galbetor.activity.StocksActivity;
import com.galbetor.base.RecordStoreManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the tests: the stand-in server, a fresh install per test (the app's statics live on in one JVM),
 * and waiting for the app's worker threads while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		StandInServer.ensureStarted();
		new File("/data/data").mkdirs();
		new File("/mnt/sdcard").mkdirs();
	}

	@Before
	public void freshInstall() throws Exception {
		new File("/data/data/com.galbetor.activity/qdic.db").delete();
		StocksActivity.ds_ = null;
		StockFragment.ds_ = null;
		MainActivity.mBundle = null;
		setStatic(FragmentControlCenter.class, "instance", null);
		setStatic(RecordStoreManager.class, "mInstance", null);
		System.clearProperty("standin.version");
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in the way WaitActivity does, so the data service holds a token. */
	protected static void signIn() throws Exception {
		StocksActivity.ds_ = new NF_DataServiceManager(app(), new NF_DataUrl("http://api.finance-app.example/gdsp/v1/"));
		StocksActivity.ds_.login("YOUR_USERNAME", "YOUR_PASSWORD");
	}

	/** Signs in and opens MainActivity on 资讯, waiting for its list. */
	protected static MainActivity launchMain() throws Exception {
		signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1500);
		return main;
	}

	/** Runs the main looper (and lets worker threads run) for about the given time. */
	protected static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the condition holds; false after about ten seconds. */
	protected static boolean waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (condition.call()) {
				return true;
			}
			idle(100);
		}
		return condition.call();
	}

	/** The activity started next by the given one, waiting for the app's threads. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The texts of the visible TextViews under a view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
