/*
 * Shows a static about screen: it sets the title and wires the back button to finish the activity
 * and then replay a back key to onKeyDown.
 */
package com.galbetor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.galbetor.base.GtActivity;

public class SystemVersionInfoActivity extends GtActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_versioninfo);
		
		findTitleVies();
		
		titleTV.setText("关于全景");
		
		FindViews();
		InitData();
	}
	
	private void FindViews()	
	{
	
	}
	
	private void InitData()	
	{
		
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				// finish runs first, then a synthetic back key-up goes through onKeyDown so that
				// any back handling there also runs.
				finish();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
	
	}
}
