/*
 * Plays a video from the URL passed in the launching intent on a SurfaceView through a player
 * object, with an overlay of play/pause, seek, volume, mute, title and back controls. Playback is
 * loaded by PlayVideoAsyncTask, which calls playUrl off the UI thread while a wait layout is
 * shown, and is later paused, resumed or stopped through the same task object. On a mobile
 * connection (type 0) the start path first shows a data-charge notice, and a per-day choice stored
 * as a date string in AppInfo.mVideoPlay lets later presses that day play without asking.
 * mPlayState and mPlayVideoAsyncTask are shared by every play path, and a Timer task posts to
 * UpdateViewHandler to hide the overlay 8 seconds after it was last shown. Player callbacks arrive
 * in OnAction and are turned into a toast on the UI thread.
 */
package com.galbetor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.video.ImageDownloader;
import com.galbetor.video.player;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends GtActivity implements AppOper{
    /**
     * Current music-stream volume as a percentage 0 to 100, used to position the volume seek bar.
     */
    private static int mSoundPro;    
    /**
     * Delay in milliseconds before the control overlay is hidden again.
     */
    private static final int CONTROL_SHOW_TIME = 8000;
    
    private player mplayer;
    private SurfaceView mSurfaceView=null;
    private RelativeLayout mWaitLayout;
    private LinearLayout mPreareLayout;
    private ImageView mPerparePicImageView;
    
  
        
    private SeekBar skbProgress;
    private ImageView mVideoButton;
    private ImageView mSoundButton;
    private ImageView mPlayVideoButton;
    private SeekBar mSoundBar;
    private RelativeLayout mControlLayout;
    private LinearLayout mPlayLayout;
    private TextView mPlayTitleTextView;
    private ImageView mBackButtonImageView;
        
    private int mSoundMode=0;	
    /**
     * -1 before anything has been started, 0 while playing or loading, 1 when paused; ClickEvent
     * acts only on 0 and 1.
     */
    private int mPlayState=-1;
    protected int volueBarVisible;
    private AudioManager mAudioManager;
    private PlayVideoAsyncTask mPlayVideoAsyncTask;

    /**
     * Empty until the "playurl" extra is read in InitData.
     */
    private String mCurrentPlayUrl="";   
    private Timer mControlTimer;
    private byte[] mCurrentPlayIconData;
    protected boolean showNoteBar = false;
       
    /**
     * The single pending hide task; kept so a new show can cancel the old countdown.
     */
    HideControlTimerTask mHideControlTimerTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        
        // FindViews must run first because InitData dereferences the views, and InitData creates
        // mControlTimer, without which StartHideControlTimer does nothing.
        FindViews();
        InitData();        
        StartHideControlTimer();
        
        CheckNetTip();
    }
    
    private void CheckNetTip()
    {
    	 // Per the inline comment, 0 is a mobile connection; any other value skips the notice
    	 // entirely.
    	 int aNetTip=getConnectedType();
    	 
    	 if(aNetTip==0)//移动
		 {
    		 
    		 GetVideoTip();
    		 GetVideoPlayTip();
    		 
    		// When mVideoTip is set, only an informational notice is shown and no playback is
    		// started from here.
    		if(AppInfo.mVideoTip==true)
		    {
				 showVideoAlert("您即将通过移动网络浏览视频，所产生的一切资费由运营商收取，建议使用无线网络(wifi)以节省流量，如果您想继续在2G/3G网络下浏览视频，请您在设置中打开2G/3G网络下浏览视频开关。");
		     }
		     else
		     {
		    	 // Today's date string; if the user ticked "remember" today, mVideoPlay equals it
		    	 // and no prompt appears.
		    	 String str=getStringYearTime(System.currentTimeMillis());
		    	 
		    	if(AppInfo.mVideoPlay.equals(str)==false)
			     {  
			         showVideoAlert1("您即将通过移动网络浏览视频，所产生的一切资费由运营商收取，建议使用无线网络(wifi)以节省流量。");
		         }		    
		     }
		 } 
    }
    
    private void FindViews()
    {
        mWaitLayout=(RelativeLayout) findViewById(R.id.WaitLayout);
        mPreareLayout=(LinearLayout) findViewById(R.id.PrepareLayout);
    	mPerparePicImageView=(ImageView)findViewById(R.id.PreparePicImageView);
    	 
    	mControlLayout=(RelativeLayout)findViewById(R.id.ControlLayout);     	
        mSurfaceView=(SurfaceView) findViewById(R.id.player_surfceview);        
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        mSoundBar=(SeekBar) findViewById(R.id.SoundSeekBar);        
        mVideoButton=(ImageView)findViewById(R.id.VideoButton);//播放 暂停按钮
        mSoundButton=(ImageView)findViewById(R.id.SoundImageView);
        mPlayVideoButton=(ImageView)findViewById(R.id.play_video_button);
        mPlayLayout=(LinearLayout)findViewById(R.id.playLayout);
        mPlayTitleTextView=(TextView)findViewById(R.id.TitleTextView);
        mBackButtonImageView=(ImageView)findViewById(R.id.BackImageView);        
    }
    
    
    private void InitData()
    {
    	mControlTimer=new Timer();
    	
    	mSurfaceView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Showing the overlay goes through StartHideControlTimer so the 8 second countdown
				// restarts on each tap.
				if(mControlLayout.getVisibility()==View.VISIBLE)
				{
					mControlLayout.setVisibility(View.GONE);
				}
				else
				{
					StartHideControlTimer();
				}
				
			}
		});
    	
    	ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
	    // Sizes the video to 4:3 of the screen height and centres it with left padding, e.g. width
	    // 1280 and height 720 give a width of 960 and a padding of (1280-960)/2 = 160.
	    params.width = activityHei*4/3;
	    
	    params = mPerparePicImageView.getLayoutParams();
	    params.width = activityHei*4/3;
		
	    
	    int padding=(activityWid-activityHei*4/3)/2;
	   
	    mPlayLayout.setPadding(padding, 0, 0, 0);
	    mPreareLayout.setPadding(padding, 0, 0, 0);
        // The player drives the surface and updates the progress bar; registering this activity as
        // listener routes its events to OnAction.
        mplayer = new player(mSurfaceView, skbProgress);//播放控制对象
        mplayer.setListener(this);
    
        mVideoButton.setOnClickListener(new ClickEvent());//播放 暂停控制
        
        mPlayVideoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Same three-way decision as CheckNetTip, but here the branch where today's choice
				// is already stored actually starts playback.
				int aNetTip=getConnectedType();
				
				if(aNetTip==0)//移动
				{
					if(AppInfo.mVideoTip==true)
				    {
						 showVideoAlert("您即将通过移动网络浏览视频，所产生的一切资费由运营商收取，建议使用无线网络以节省流量，如果您想继续在2G/3G网络下浏览视频，请您在设置中打开2G/3G网络下浏览视频开关。");
				     }
				     else
				     {
				    	 String str=getStringYearTime(System.currentTimeMillis());
				    	 
				    	if(AppInfo.mVideoPlay.equals(str)==false)
					     {        
					         showVideoAlert1("您即将通过移动网络浏览视频，所产生的一切资费由运营商收取，建议使用无线网络以节省流量。");
				         }	
				    	
				    	else
				    	{
				    		 mPlayVideoButton.setVisibility(View.GONE);
		   			         
		   			         // A visible preview picture means nothing has played yet, so any old
		   			         // task's player is stopped and a fresh task loads the URL; otherwise
		   			         // an existing task is resumed or a new one is started.
		   			         if(mPerparePicImageView.isShown())
		   			         {
		   			        	 mPerparePicImageView.setVisibility(View.GONE);	
		   			        	 
		   			        	 if(mPlayVideoAsyncTask!=null)
		   			        	 {
		   			        		mPlayVideoAsyncTask.Stop();
		   			        	 }
				    		
		   			        	 
				    			mPlayVideoAsyncTask=null;
				    			
				    			mPlayVideoAsyncTask = new PlayVideoAsyncTask();
				    			mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl);

		   			         }
		   			         else
			   			     {	   			    	
		   			        	if(mPlayVideoAsyncTask!=null)
	   			        	    {
	   			        		   mPlayVideoAsyncTask.Play(); 	
	   			        	    }
	   			        	    else
	   			        	    {	
	   			        	       mPlayVideoAsyncTask = new PlayVideoAsyncTask();
	   			        	       mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl);
	   			        	       
	   			        	    }
			   			      }
				    		    
	   			             // Icon and state switch to playing at once, before the background
	   			             // load has finished.
	   			             mVideoButton.setImageResource(R.drawable.button_pause);
	   			             mPlayState=0;
				    	}
				     }
				} 
				else
				{   //wifi
				
					 mPlayVideoButton.setVisibility(View.GONE);
	   			         
   			         if(mPerparePicImageView.isShown())
   			         {
   			        	 mPerparePicImageView.setVisibility(View.GONE);	
   			        	 
   			        	 if(mPlayVideoAsyncTask!=null)
   			        	 {
   			        		mPlayVideoAsyncTask.Stop();
   			        	 }
		    		
   			        	 
		    			mPlayVideoAsyncTask=null;
		    			
		    			mPlayVideoAsyncTask = new PlayVideoAsyncTask();
		    			mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl);

   			         }
   			         else
	   			     {	   			    	
   			        	if(mPlayVideoAsyncTask!=null)
			        	{
			        		 mPlayVideoAsyncTask.Play(); 	
			        	}
			        	else
			        	{
			        	  mPlayVideoAsyncTask = new PlayVideoAsyncTask();
			        	  mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl);
			        	}
	   			      }

                  	
   			         mVideoButton.setImageResource(R.drawable.button_pause);
   			         mPlayState=0;
				}

				
			}
		});

        // Converts the bar position to milliseconds, e.g. a duration of 120000, progress 25 and
        // max 100 give 30000; the seek is applied only when the finger is lifted.
        skbProgress .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress;
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{			
				// Also runs for progress changes not made by the user, so the stored target is the
				// last position reported before release.
				this.progress=mplayer.mediaPlayer.getDuration()*progress/seekBar.getMax();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				mplayer.mediaPlayer.seekTo(progress);
			}
		});
        
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume as a percentage, e.g. 7 of a maximum of 15 gives (7/15)*100 = 46 after
        // truncation.
        mSoundPro=(int) (((float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))*100);
        mSoundBar.setProgress(mSoundPro);
        
        
        // The initial mute icon follows the phone's ringer mode, not the player's own volume.
        mSoundMode=currentMode(this);   
        if (mSoundMode==0) 
     	{
    	  mSoundButton.setImageResource(R.drawable.sound_enabled);
     	}        
     	else 
     	{
     	  mSoundButton.setImageResource(R.drawable.sound_disabled);
     	}
        
        mSoundButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between 0 (sound on) and 1 (muted), then applies the choice to the
				// player.
				mSoundMode++;//静音处理
                if (mSoundMode>1) 
                {
                	mSoundMode=0;
                }
                if (mSoundMode==0) 
             	{
            	  mSoundButton.setImageResource(R.drawable.sound_enabled);
             	}        
             	else 
             	{
             	  mSoundButton.setImageResource(R.drawable.sound_disabled);
             	}
               
                 ChangeSoundMode();
			}
		});
        
        mSoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				 //音量控制
				   mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundBar.getProgress()*mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/100, 0);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
					   
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
			   mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSoundBar.getProgress()*mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/100, 0);
			}
		});
        
       
        
		// Expected extras are "playurl", "linkpicurl" and "playtitle"; with no extras the URL
		// stays empty.
		Bundle bundle = this.getIntent().getExtras();	 
        if (bundle != null) 
        {
 	       mCurrentPlayUrl = bundle.getString("playurl");
 	       String IocnUrl = bundle.getString("linkpicurl");	       
 	       mPlayTitleTextView.setText(bundle.getString("playtitle"));
                        
 	       // "livedefault" selects a bundled picture; any other non-empty value is downloaded into
 	       // the preview image.
 	       if("livedefault".equals(IocnUrl))
	       {
	    	   mPerparePicImageView.setBackgroundResource(R.drawable.live_default);
	       }
	       else if (IocnUrl!=null && IocnUrl.length()>0) 
	       {
				ImageDownloader imageDownloader = new ImageDownloader(this); 
				imageDownloader.download(IocnUrl, mPerparePicImageView); 		
		   }
	  	
 		  if (mCurrentPlayUrl!=null && mCurrentPlayUrl.length()>0 && mCurrentPlayIconData!=null) 
 		  {
 		
 		  }
       }
        
        mBackButtonImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops playback, finishes, then feeds a synthetic back key through onKeyDown,
				// which also stops the task's player if a task exists.
				mplayer.stop();
				finish();
		        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
				
			}
		});

    }
    
    /**
     * Runs on the Timer's thread, so it only posts message 0 and lets the handler change the view
     * on the UI thread.
     */
    class HideControlTimerTask extends TimerTask {
        
        public void run() {
        	
        	Message msg = new Message();  	 
  	    	msg.what = 0;  
  	    	UpdateViewHandler.sendMessage(msg);
        }
    };
    
    /**
     * Cancelling the previous task before scheduling ensures only the latest show decides when the
     * overlay hides.
     */
    public void StartHideControlTimer()
    {
    	if(mControlTimer!=null)
    	{
    		if(mHideControlTimerTask!=null)
    		{
    			mHideControlTimerTask.cancel();	
    		}
    		
		    mHideControlTimerTask = new HideControlTimerTask();
		    mControlTimer.schedule(mHideControlTimerTask,CONTROL_SHOW_TIME);//8秒之后隐藏   
		    mControlLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    protected void onDestroy()
    {
    	super.onDestroy();
    	mControlTimer.cancel();
    }
    
    /**
     * Leaving the screen resets the UI to paused and drops the task, so the next play press
     * creates a new task that loads the URL again.
     */
    protected void onStop()
    {
    	super.onStop();
    	
	    try
  	    {
	        mVideoButton.setImageResource(R.drawable.button_play);    
		    mPlayState=1;
		    mPlayVideoButton.setVisibility(View.VISIBLE);
		    
		    if(mPlayVideoAsyncTask!=null)
		    {
		        mPlayVideoAsyncTask.Stop();
		    }	  	
		    
		    mPlayVideoAsyncTask=null;
		    
  	    }
  	    catch (Exception e)
  	    {			
  		   e.printStackTrace();
  		}    
    }
    
    private void ChangeSoundMode()//静音设置
 	{
		 // Mode 0 sets the player volume to 50 and mode 1 sets it to 0; other values change
		 // nothing.
		 switch(mSoundMode)
		 {
		 case 0:
			 mplayer.setVolume(50);
			 break;
		 case 1:
			 mplayer.setVolume(0);
			 break;
		 }
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back stops the player; the volume keys re-read the stream volume so the bar follows the
    	// hardware keys.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
  	    {
    		if(mPlayVideoAsyncTask!=null)
	        {
	           mPlayVideoAsyncTask.Stop();
	        }
		    
  	    }
	  	else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) 
	  	{
	  		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        mSoundPro=(int) (((float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))*100);
	        mSoundBar.setProgress(mSoundPro);
	  	} 
		return super.onKeyDown(keyCode, event);
  	}
    
    /**
     * Maps the ringer mode to the mute flag: silent gives 1, normal and vibrate give 0, and any
     * other value leaves 0.
     */
    protected int currentMode(Context context) {
        int mode = 0;
        AudioManager audio = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                mode = 0;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                mode = 1;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mode = 0;
                break;
        }

        return mode;
    }

    protected void silent(AudioManager audio) {

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        //NOTIFICATION
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                AudioManager.VIBRATE_SETTING_OFF);
        ///RING 
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                AudioManager.VIBRATE_SETTING_OFF);
    }

    protected void ring(AudioManager audio) {

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        //NOTIFICATION
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,AudioManager.VIBRATE_SETTING_OFF);
        ///RING 
        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
    }
    
    /**
     * The first parameter selects the action and only "1" plays; the second is the URL. The wait
     * layout is shown before and hidden after doInBackground, both on the UI thread.
     */
    private class PlayVideoAsyncTask extends AsyncTask<String, String, String> 
    {
		@Override
		protected void onPreExecute() 
		{
			mWaitLayout.setVisibility(View.VISIBLE);			
		}
		
		@Override
		protected void onPostExecute(String result) {
			mWaitLayout.setVisibility(View.GONE);	
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			int aIndex = Integer.parseInt(params[0]);
			String aUrl=params[1];
		    switch(aIndex)
			{
			case 1:
				// playUrl runs on the background thread, and the state is set to playing only
				// after it returns.
				mplayer.playUrl(aUrl);
				mPlayState=0;
				break;
			}
		    return null;
		}
		
		/**
		 * Stop, Pause and Play call the player directly on the caller's thread, not in the
		 * background.
		 */
		private void Stop()
		{
			mplayer.stop();
		}
		
		private void Pause()
		{
			mplayer.pause();
		}
		
		private void Play()
		{
			mplayer.play();
		}
	}
    
    @Override
	public void OnAction(int action, Object data) {
		switch (action) 
		{
		case 1:
			Message msg = new Message();  	 
  	        msg.what = 2;   	    
	        UpdateViewHandler.sendMessage(msg);
			break;
		}
	}
    
    /**
     * Handler for the small play/pause button: with a task it toggles between pause and resume and
     * keeps the large play button in step.
     */
    class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
     	   if (mPlayVideoAsyncTask!=null) 
     	   {    switch(mPlayState) 
	  		    {
	  		    case 0:	  		   
	  		    	mPlayVideoAsyncTask.Pause(); 	
	  		        mVideoButton.setImageResource(R.drawable.button_play);    
	  			    mPlayState=1;
	  			    mPlayVideoButton.setVisibility(View.VISIBLE);
	  			    break;
	  		    case 1:	  		   
	  		    	mPlayVideoAsyncTask.Play(); 	
	  		    	mVideoButton.setImageResource(R.drawable.button_pause); 
                    mPlayState=0;
                   mPlayVideoButton.setVisibility(View.GONE);	  		        
	  			    break;
	  		    }  	    	   
         }
         else
         {
        	 // With no task yet, a press starts loading mCurrentPlayUrl. mPlayState is set to 0 by
        	 // the task itself after playUrl returns. On a mobile network the press goes through
        	 // the big play button, so its warnings apply.
        	 if(getConnectedType()==0)
        	 {
        		 mPlayVideoButton.performClick();
        	 }
        	 else
        	 {
        		 mPlayVideoAsyncTask = new PlayVideoAsyncTask();
        		 mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl);
        	 }
         }  		  		    
       }
    }
    
    /**
     * Informational notice with the remember checkbox hidden; OK only closes it.
     */
    private void showVideoAlert(String content)
	{
         AlertDialog.Builder dialog=new AlertDialog.Builder(this);
         
         dialog.setTitle("提示");
         
         View view=LayoutInflater.from(this).inflate(R.layout.video_alert_layout, null);
         
         dialog.setView(view);
         
         CheckBox aCheckBox=(CheckBox)view.findViewById(R.id.VideoCheckBox);
         aCheckBox.setVisibility(View.GONE);
         			 
         dialog.setMessage(content);	 
	     dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
	     
	     dialog.show();	    
	}
    
    /**
     * Notice with a "remember for today" checkbox; Continue stores the choice if ticked and starts
     * playback as the large button does, and Cancel only stores the choice.
     */
    private void showVideoAlert1(String content)
    {			 
	     AlertDialog.Builder dialog=new AlertDialog.Builder(this);
	     
	     dialog.setTitle("提示");
         
         View view=LayoutInflater.from(this).inflate(R.layout.video_alert_layout, null);
         
         dialog.setView(view);
         
         final CheckBox aCheckBox=(CheckBox)view.findViewById(R.id.VideoCheckBox);
  
	     dialog.setMessage(content);
	     dialog.setPositiveButton("继续",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(aCheckBox.isChecked())
				 {
					 // Storing today's date string makes later date comparisons match, so the
					 // prompt is skipped until the date changes.
					 AppInfo.mVideoPlay=getStringYearTime(System.currentTimeMillis());
					 
					 SaveVideoPlayTip();
				 } 
				
				 mPlayVideoButton.setVisibility(View.GONE);
		         
		         if(mPerparePicImageView.isShown())
		         {
		        	 mPerparePicImageView.setVisibility(View.GONE);	
		        	 
		        	 if(mPlayVideoAsyncTask!=null)
		        	 {
		        		mPlayVideoAsyncTask.Stop();
		        	 }
    		
		        	 
    			    mPlayVideoAsyncTask=null;
    			
    			    mPlayVideoAsyncTask = new PlayVideoAsyncTask();
    			    mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl); 
		         }
		         else
	   			 {	   			    	
    			    if(mPlayVideoAsyncTask!=null)
    			    {
			        	 mPlayVideoAsyncTask.Play(); 	
		        	}
		        	else
		        	{
		        	 mPlayVideoAsyncTask = new PlayVideoAsyncTask();
		        	 mPlayVideoAsyncTask.execute("1",mCurrentPlayUrl);
		        	}
	   			 }
				 
				 mVideoButton.setImageResource(R.drawable.button_pause);  
				 mPlayState=0;
			}
		});
	     
	     dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if(aCheckBox.isChecked())
					 {
						 AppInfo.mVideoPlay=getStringYearTime(System.currentTimeMillis());
						 
						 SaveVideoPlayTip();
					 } 
				}
			});
	     
	     dialog.show();	        
	}
    
    
    /**
     * Runs on the thread that created the activity; 0 hides the overlay, 1 shows it, and 2 shows a
     * "cannot play" toast.
     */
    private Handler UpdateViewHandler = new Handler()
    {
		public void handleMessage(Message msg) 
		{
			int action = msg.what;
			switch(action)
			{
			case 0:	
				 mControlLayout.setVisibility(View.GONE);
				 break;
			case 1:
				 mControlLayout.setVisibility(View.VISIBLE);
				 break;
			case 2:
				Toast.makeText(VideoPlayActivity.this, "当前视频无法播放", Toast.LENGTH_SHORT).show();
				break;
			}
			

		  }
    };
    
}
