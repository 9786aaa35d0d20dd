/*
 * Wraps a MediaPlayer that plays a URL on a SurfaceView and moves a SeekBar with the playback
 * position. playUrl blocks in prepare, then starts playback and a once-a-second progress update on
 * the main thread. mPrepared gates play, pause and the updater, and is cleared by stop, by errors
 * and by each new playUrl. A failure while opening and an error reported by the player both send
 * OnAction(1, null) to the listener.
 */
package com.galbetor.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.galbetor.base.AppOper;

/**
 * 视频播放控制：在 SurfaceView 上播放网络视频，播放时进度条跟着走。
 * 播放不了时回调 OnAction(1, null)。
 */
public class player implements SurfaceHolder.Callback, MediaPlayer.OnErrorListener
{
	public MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SeekBar skbProgress;
	private AppOper mListener;
	private boolean mPrepared = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	// 每秒按播放位置更新一次进度条
	private Runnable updateProgress = new Runnable() {
		public void run()
		{
			if (!mPrepared)
			{
				return;
			}
			if (mediaPlayer.isPlaying())
			{
				int duration = mediaPlayer.getDuration();
				// Skips the update while the user holds the bar, so their drag is not overwritten.
				if (duration > 0 && !skbProgress.isPressed())
				{
					long pos = mediaPlayer.getCurrentPosition();
					// Scales the position to the bar's range: with max 1000, 30,000 ms of 120,000
					// gives 250.
					skbProgress.setProgress((int) (skbProgress.getMax() * pos / duration));
				}
			}
			// Reposts even while paused; the chain ends when mPrepared is false or when stop
			// removes it.
			handler.postDelayed(this, 1000);
		}
	};

	public player(SurfaceView surfaceView, SeekBar skbProgress)
	{
		this.skbProgress = skbProgress;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(this);
	}

	public void setListener(AppOper listener)
	{
		mListener = listener;
	}

	/** 打开网络视频并开始播放（在后台线程调用，开始播放后返回） */
	public void playUrl(String videoUrl)
	{
		try
		{
			mPrepared = false;
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(videoUrl);
			// The surface may not exist yet, in which case surfaceCreated attaches it later.
			if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid())
			{
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.prepare();
			mPrepared = true;
			mediaPlayer.start();
			// Removing before posting means repeated playUrl calls run one updater, not several.
			handler.removeCallbacks(updateProgress);
			handler.post(updateProgress);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (mListener != null)
			{
				mListener.OnAction(1, null);
			}
		}
	}

	public void play()
	{
		if (mPrepared)
		{
			mediaPlayer.start();
		}
	}

	public void pause()
	{
		if (mPrepared && mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	public void stop()
	{
		handler.removeCallbacks(updateProgress);
		if (mPrepared)
		{
			mPrepared = false;
			mediaPlayer.stop();
		}
	}

	/** 音量（0～100） */
	public void setVolume(int volume)
	{
		// Maps 0..100 to 0.0..1.0 on both channels, so 50 gives 0.5.
		mediaPlayer.setVolume(volume / 100f, volume / 100f);
	}

	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		mPrepared = false;
		if (mListener != null)
		{
			mListener.OnAction(1, null);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call its
		// completion listener.
		return true;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			mediaPlayer.setDisplay(holder);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
