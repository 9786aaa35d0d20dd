package tmpcheck;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmokeTest {
	@Test public void runs() {
		android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		assertNotNull(a);
		assertEquals("当前无数据", a.getString(com.galbetor.activity.R.string.NoDataMsg));
	}
}
