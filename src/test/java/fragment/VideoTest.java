/*
 * Robolectric tests for the video section and its player screen. The first test starts on wifi,
 * walks the channel list through one extra page and a second channel, then follows a row's
 * comments button and its click into VideoPlayActivity, whose private MediaPlayer is reached by
 * reflection. It drives play, pause, seeking and sound through the real buttons. The second test
 * starts the player directly on a mobile network and checks the warning dialog against two
 * SharedPreferences files: the "today, no more" note under VIDEO_PLAY and the 2G/3G switch under
 * VIDEO_TIP.
 */
package fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galbetor.activity.InfoItemCYViewActivity;
import com.galbetor.activity.R;
import com.galbetor.activity.VideoPlayActivity;
import com.galbetor.video.player;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 视频: channel lists with paging, the comments button, the player and its mobile-data warning. */
public class VideoTest extends AppTestBase {

	/**
	 * Makes the shadowed ConnectivityManager report a connected active network of the given type;
	 * the player screen reads it at setup, so this must run before the activity is built.
	 */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/**
	 * Asks the adapter for position i + 1, so row(l, 0) is the view at adapter position 1; item
	 * clicks below use position 1 for that same row.
	 */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + 1, null, l);
	}

	/** The app's player (the screen keeps it private). */
	static MediaPlayer media(VideoPlayActivity a) throws Exception {
		// Reads the screen's private player object by reflection and returns the MediaPlayer it
		// holds, so the tests can watch its state through Robolectric's ShadowMediaPlayer.
		Field f = VideoPlayActivity.class.getDeclaredField("mplayer");
		f.setAccessible(true);
		return ((player) f.get(a)).mediaPlayer;
	}

	/**
	 * Gives the resource id the ImageView's current drawable was made from, so a test can tell
	 * which icon (play, pause, sound off) is shown.
	 */
	static int image(VideoPlayActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Polls with waitUntil until isPlaying equals the wanted state, and fails if it never does,
	 * because playback starts and stops asynchronously under the shadow player.
	 */
	static void playing(final MediaPlayer mp, final boolean on) throws Exception {
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mp.isPlaying() == on;
			}
		}));
	}

	@Test
	public void channelsPagingCommentsAndPlayer() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launchMain();
		main.findViewById(R.id.imageButton_video).performClick();
		idle(300);
		// Expects the first page of 15 videos; after one load of more there are 16 and the footer
		// is gone.
		ListView l = IPOTest.list(main.getWindow().getDecorView(), R.id.VideoListView, 15);
		assertEquals("视频", main.titleTV.getText().toString());
		assertEquals("[中国股市报告：科技板块的投资机会, 12月15日 20:22]", texts(row(l, 0)).toString());
		CommunicationTest.more(l);
		assertEquals(16, CommunicationTest.rows(l));
		assertEquals(0, l.getFooterViewsCount());
		// another channel
		main.m_btnToolsBar[1].performClick();
		l = IPOTest.list(main.getWindow().getDecorView(), R.id.VideoListView, 15);
		assertTrue(texts(row(l, 0)).get(0).startsWith("投资论道"));
		// the comments button opens the video's comments
		row(l, 0).findViewById(R.id.imagebutton_video_comment).performClick();
		Intent cy = nextStarted(main);
		assertEquals(InfoItemCYViewActivity.class.getName(), cy.getComponent().getClassName());
		String url = cy.getStringExtra("shareUrl");
		assertTrue(url.startsWith("http://mlive.finance-app.example/vod/invest-forum/"));
		assertEquals(texts(row(l, 0)).get(0), cy.getStringExtra("title"));
		// a row opens the player
		l.performItemClick(row(l, 0), 1, 1);
		Intent play = nextStarted(main);
		assertEquals(url, play.getStringExtra("playurl"));
		// ShadowMediaPlayer only plays a source registered beforehand; MediaInfo(120000, 0) gives
		// it a 120-second duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		// An unchanged latest dialog means the screen showed no mobile-data warning.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog()); // on wifi no warning
		assertEquals(cy.getStringExtra("title"), ((TextView) a.findViewById(R.id.TitleTextView)).getText().toString());
		final MediaPlayer mp = media(a);
		a.findViewById(R.id.play_video_button).performClick();
		playing(mp, true);
		assertEquals(View.GONE, a.findViewById(R.id.play_video_button).getVisibility());
		assertEquals(R.drawable.button_pause, image(a, R.id.VideoButton));
		// pause and go on
		a.findViewById(R.id.VideoButton).performClick();
		playing(mp, false);
		assertEquals(R.drawable.button_play, image(a, R.id.VideoButton));
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_video_button).getVisibility());
		a.findViewById(R.id.VideoButton).performClick();
		playing(mp, true);
		// seek to the middle
		SeekBar bar = (SeekBar) a.findViewById(R.id.skbProgress);
		// The check below expects progress 50 to seek to half of the 120000 ms duration, 60000 ms;
		// the bound of 62000 leaves up to 2 s for playback to move on before the poll sees it.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertTrue(waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mp.getCurrentPosition() >= 60000 && mp.getCurrentPosition() < 62000;
			}
		}));
		// sound off and on
		a.findViewById(R.id.SoundImageView).performClick();
		assertEquals(R.drawable.sound_disabled, image(a, R.id.SoundImageView));
		// Sound off sets the left volume to 0; turning it back on restores 0.5, not full volume.
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0);
		a.findViewById(R.id.SoundImageView).performClick();
		assertEquals(0.5f, shadowOf(mp).getLeftVolume(), 0);
	}

	/** On a mobile network the player warns first: 继续 plays (and 今天不再提示 keeps it quiet today); with the 2G/3G switch off it only informs. */
	@Test
	public void mobileNetworkWarning() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		String url = "http://mlive.finance-app.example/vod/report/3.mp4";
		// This 60-second source is registered before the activity is built, since the player may
		// start as soon as 继续 is tapped.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent play = new Intent(app(), VideoPlayActivity.class);
		play.putExtra("playurl", url).putExtra("linkpicurl", "http://data.newsportal.example/img/video3.png").putExtra("playtitle", "新财富夜谈");
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith("您即将通过移动网络浏览视频"));
		CheckBox quiet = (CheckBox) shadowOf(d).getView().findViewById(R.id.VideoCheckBox);
		assertEquals("今天不再提示", quiet.getText().toString());
		quiet.setChecked(true);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		playing(media(a), true);
		// Ticking 今天不再提示 and tapping 继续 stores a non-empty VideoPlayString, which silences the
		// warning for the rest of the day.
		assertTrue(app().getSharedPreferences(MainActivity.VIDEO_PLAY, 0).getString("VideoPlayString", "").length() > 0);
		// the same day: no warning
		Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
		// The second screen on the same day adds no dialog, so the latest one is still the first
		// warning.
		assertEquals(d, ShadowAlertDialog.getLatestAlertDialog());
		// 2G/3G video switched off in 设置: the warning only informs and nothing plays
		app().getSharedPreferences(MainActivity.VIDEO_TIP, 0).edit().putBoolean("VideoTip", true).commit();
		a = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("请您在设置中打开2G/3G网络下浏览视频开关"));
		assertEquals(View.GONE, shadowOf(d).getView().findViewById(R.id.VideoCheckBox).getVisibility());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.play_video_button).performClick();
		idle(500);
		assertFalse(media(a).isPlaying());
		// nor does the small play button: it warns the same way
		d = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.VideoButton).performClick();
		idle(500);
		assertFalse(media(a).isPlaying());
		// The small button shows a fresh warning, still open, instead of playing.
		assertTrue(d != ShadowAlertDialog.getLatestAlertDialog() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
