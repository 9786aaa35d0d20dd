/*
 * Shows tutorial images in a ClassicScrollLayout and closes through OnAction type 100, which the
 * back key also sends, opening MainActivity only on the first launch. View setup is deferred from
 * onCreate to the first onResume, where activityWid and activityHei place a button area that is
 * passed to the layout with the last page's index. A shared preference flag records that the
 * tutorial has been shown.
 */
package com.galbetor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.utils.ClassicScrollLayout;

import fragment.MainActivity;

public class TutorialActivity extends GtActivity implements AppOper
{
	
	 ClassicScrollLayout mInfoSLayout;
	 RelativeLayout.LayoutParams FILL_FILL_PARENT = new RelativeLayout.LayoutParams(  
						RelativeLayout.LayoutParams.FILL_PARENT,  
						RelativeLayout.LayoutParams.FILL_PARENT);
	
	/**
	 * Set in onCreate and cleared on the first onResume, so initViews runs once per instance.
	 */
	private boolean isCreate = false;
	private boolean isFirst = false;
	private ImageView[] mTutorialVIewArray;
	private final int[] TUTORIAL_IMAGE_RES = 
		{R.drawable.tutorial1};
	private final int  TUTORIAL_NUM = TUTORIAL_IMAGE_RES.length;
	
	private RectF btnRect = new RectF();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.tutorial_layout);
		isCreate = true;
	}
	
	public void initViews(Bundle bundle)
	{
		try
		{
			// Reads and clears the first-run flag before any layout work, so the flag is stored
			// even if a later step throws.
			isFirst = showNotice();
			int tempH = AppInfo.dip2px(this, 15);
			// The button area spans 26% to 74% of the width and runs from 79.6% of the height
			// minus 15dp down to 85%; for 1080x1920 with 15dp at 45px, that is 280.8,1483.32 to
			// 799.2,1632.
			btnRect.set(activityWid*0.26f,activityHei*0.796f-tempH,activityWid*0.74f,activityHei*0.850f);
			initSrollLayout();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}


	@Override
	protected void onResume() 
	{
		super.onResume();
		if(isCreate)
		{
			isCreate = false;
			initViews(getIntent().getExtras());
		}
		
	}
	
	private void initSrollLayout()
	{
		mInfoSLayout = (ClassicScrollLayout)findViewById(R.id.InfoScrollLayout);
		
		// Pages are added only once, even if this method runs again.
		if(mTutorialVIewArray == null)
		{
			mTutorialVIewArray = new ImageView[TUTORIAL_NUM];
			for(int i=0; i<TUTORIAL_NUM; i++)
			{
				mTutorialVIewArray[i] = new ImageView(this);
				mTutorialVIewArray[i].setBackgroundResource(TUTORIAL_IMAGE_RES[i]);
				mInfoSLayout.addView(mTutorialVIewArray[i],FILL_FILL_PARENT);
			}
			mInfoSLayout.setToScreen(0);
			
		}
		mInfoSLayout.setBtnRect(btnRect, (TUTORIAL_NUM-1),this);
	}
	
	public void OnAction(int type,Object arg)
	{
		if(type == 100)
		{
			
			// Only on the first run does leaving start MainActivity; otherwise the activity just
			// finishes.
			if(isFirst)
			{
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}			
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		// Back always closes through OnAction(100) and reports the key as handled; other keys fall
		// through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			OnAction(100, 0);
		} 
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private boolean showNotice()
	{
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);   
		// Defaults to true when never stored and is then written as false, so it returns true on
		// the first call and false afterwards.
		boolean result = sharedPrefs.getBoolean("isShowTutorial", true);
		if(result)
		{
				
			SharedPreferences.Editor editor = sharedPrefs.edit();   
			editor.putBoolean("isShowTutorial",false);
			editor.commit();
		}
		return result;
	}
}
