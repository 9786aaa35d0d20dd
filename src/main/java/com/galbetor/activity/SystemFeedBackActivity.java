/*
 * Collects free-text feedback and submits it through the shared StocksActivity.ds_ service when
 * the confirm button is pressed. The text is trimmed and rejected with a dialog if it is empty;
 * otherwise it is wrapped as JSON with empty user_id and type, passed to Suggest, and the outcome
 * is shown in a toast.
 */
package com.galbetor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galbetor.base.GtActivity;

import org.json.JSONObject;

public class SystemFeedBackActivity extends GtActivity
{
	
	private  Button  mComfirmButton;
	private EditText mContentEditText;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);
		
		findTitleVies();
		titleTV.setText("意见反馈");
		
		FindViews();
		InitData();
	}
	
	private void FindViews()	
	{
		mComfirmButton = (Button) findViewById(R.id.ComfirmButton);
		mComfirmButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 	
			{
				String content = mContentEditText.getText().toString().trim();
				// trim returns a string, so only the length check decides, and input made only of
				// whitespace counts as empty.
				if(content != null && content.length()> 0)
				{
					comit(content);
				}
				else
				    showErrorDialog("请输入反馈内容");
			}
		});
		
		
		mContentEditText = (EditText) findViewById(R.id.ContentEditText);
	
	}
	
	private void InitData()	
	{
		mToolsBarIndex = TOOLS_BAR_ID_5;
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				finish();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});

	}
	
	
	/**
	 * A what of 0 shows the waiting indicator and 1 closes it; other values are ignored.
	 */
	private  Handler UpdateDataHandler = new Handler()
	{
		public void handleMessage(Message paramMessage) 
		{
			switch (paramMessage.what) 
			{
			case 0:
				showWaiting();
				break;
			case 1:
				closeWait();
				break;
			}
		}
	};
	
	private void comit(String content)
	{
		// comit runs inside the click handler on the UI thread, so the queued show and close
		// messages are both handled only after this method returns.
		UpdateDataHandler.sendEmptyMessage(0);
		// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so the
		// content stays a single JSON string value.
		String sugesstStr = "{\"user_id\":\"\",\"type\":\"\",\"content\":"+JSONObject.quote(content)+"}";
		boolean isSuccess = StocksActivity.ds_.Suggest(sugesstStr);
		if(isSuccess)
		{
			Log.d("Feedback", "status:"+StocksActivity.ds_.getJsonManager().getSingleFieldByName("status"));
			UpdateDataHandler.sendEmptyMessage(1);
			// The success toast appears only when the response status field equals "200"; a
			// successful call with any other status shows no toast.
			if(StocksActivity.ds_.getJsonManager().getSingleFieldByName("status").equals("200"))
				Toast.makeText(SystemFeedBackActivity.this, "提交成功", Toast.LENGTH_LONG).show();
		}
		else
		{
			UpdateDataHandler.sendEmptyMessage(1);
			Toast.makeText(SystemFeedBackActivity.this, "提交失败,请检查网络", Toast.LENGTH_LONG).show();
			
		}
		
	}
	
}
