/*
 * Shows the push settings screen: a list of four push categories backed by SystemSetListAdapter,
 * with the activity registered as the adapter's listener. When the adapter reports action type 0,
 * the shared AppInfo.pushSwitchStatus flags are written to private preferences as a count plus one
 * boolean per index.
 */
package com.galbetor.push;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.galbetor.activity.R;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.info.SystemSetListAdapter;
import com.galbetor.video.ImageDownloader;

import java.util.ArrayList;

public class PushSettingActivity extends GtActivity implements AppOper
{
	/** 推送设置 */
	public static final String PUSH_SETTING = "push_setting";

	/** 分类名列表 */
	private final String[] mPushSetListNameArray =
	{ "要闻推送", "自选股新闻推送", "自选股公告推送", "自选股研报推送" };

	/** 列表 */
	ListView pushSetListView;

	/** ImageDownloader */
	private ImageDownloader mImageDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushsettingactivity);

		// setupviews must follow setContentView so that the title views exist. FindViews must come
		// before InitData, which sets the adapter on pushSetListView.
		setupviews();
		FindViews();
		InitData();
	}

	private void setupviews()
	{
		findTitleVies();

		titleTV.setText("推送设置");
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// After finish, a synthetic back key-up event is passed to onKeyDown so the
				// activity's back-key handling also runs.
				finish();
				KeyEvent k = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, k);
			}
		});

	}

	public void FindViews()
	{
		pushSetListView = (ListView) findViewById(R.id.pushSetListView);
	}

	public void InitData()
	{
		SystemSetListAdapter pushSetListAdapter = new SystemSetListAdapter(this, mPushSetListNameArray,
				mImageDownloader);
		pushSetListView.setAdapter(pushSetListAdapter);
		pushSetListAdapter.setListener(this);
	}

	/** 保存用户选择的状态 */
	public void SavePushSettingStatus()
	{
		SharedPreferences.Editor editor = getSharedPreferences(PUSH_SETTING, MODE_PRIVATE).edit();

		// If no flags have been loaded yet, four enabled defaults are created, one for each entry
		// of mPushSetListNameArray.
		if (AppInfo.pushSwitchStatus == null) {
			AppInfo.pushSwitchStatus = new ArrayList<Boolean>();
			for (int i = 0; i < 4; i++) {
				AppInfo.pushSwitchStatus.add(i, true);
			}
		}
		// 保存用户设置的状态信息
		editor.putInt("PushSetting_Size", AppInfo.pushSwitchStatus.size());

		if (AppInfo.pushSwitchStatus != null) {
			for (int i = 0; i < AppInfo.pushSwitchStatus.size(); i++) {
				// Keys run from Push_Setting_0 upward, so a reader needs PushSetting_Size to know
				// how many to read back.
				editor.remove("Push_Setting_" + i);
				editor.putBoolean("Push_Setting_" + i, AppInfo.pushSwitchStatus.get(i));
			}
		}

		// commit writes the preferences synchronously on the calling thread.
		editor.commit();
	}

	@Override
	public void OnAction(int type, Object arg)
	{
		if (type == 0) {
			// Save Push Settings
			SavePushSettingStatus();
		}
	}

}
