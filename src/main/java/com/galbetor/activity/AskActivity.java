/*
 * Screen for sending a question about a chosen stock. Tapping the stock line opens
 * StocksSeachActivity with isask set, and the chosen code and name come back to showStock through
 * onNewIntent or the starting intent. The send button checks that a stock is chosen and the text
 * is not empty. comit then builds the JSON and posts it on a background thread. UpdateDataHandler
 * shows and closes the waiting indicator and toasts the result on the UI thread.
 */
package com.galbetor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.GtActivity;

import org.json.JSONObject;

/**
 * Ask a company: the chosen stock (a tap picks it in the search screen), the question and a send
 * button. The question goes as a JSON body of stock code and content.
 */
public class AskActivity extends GtActivity
{
	private TextView mStockTextView;
	private EditText mContentEditText;
	private Button mComfirmButton;
	/**
	 * Empty means no stock has been chosen yet, and the send button refuses to submit until
	 * showStock sets it.
	 */
	private String stockCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);

		findTitleVies();
		titleTV.setText("问公司");
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		FindViews();
		showStock(getIntent().getExtras());
	}

	/**
	 * The search screen comes back here with the chosen stock.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest stock choice.
		setIntent(intent);
		showStock(intent.getExtras());
	}

	private void showStock(Bundle bundle)
	{
		// Extras without stockCode, such as when the screen opens with none, leave the current
		// choice unchanged.
		if (bundle != null && bundle.getString("stockCode") != null)
		{
			stockCode = bundle.getString("stockCode");
			mStockTextView.setText(bundle.getString("stockName") + " " + stockCode);
		}
	}

	private void FindViews()
	{
		mStockTextView = (TextView) findViewById(R.id.AskStockTextView);
		mStockTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AskActivity.this, StocksSeachActivity.class);
				intent.putExtra("isask", true);
				startActivity(intent);
			}
		});
		mContentEditText = (EditText) findViewById(R.id.ContentEditText);
		mComfirmButton = (Button) findViewById(R.id.ComfirmButton);
		mComfirmButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Trimmed so that text of only spaces counts as empty.
				String content = mContentEditText.getText().toString().trim();
				// A missing stock is checked before empty text, so with both missing the user sees
				// the stock message.
				if (stockCode.length() == 0)
					showErrorDialog("请选择要提问的公司");
				else if (content.length() > 0)
					comit(content);
				else
					showErrorDialog("请输入提问内容");
			}
		});
	}

	/**
	 * 0 shows the waiting indicator; 1 (sent) and 2 (failed) close it and toast the result.
	 */
	private Handler UpdateDataHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				showWaiting();
				break;
			case 1:
				closeWait();
				mContentEditText.setText("");
				Toast.makeText(AskActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				break;
			case 2:
				closeWait();
				Toast.makeText(AskActivity.this, "提交失败,请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void comit(String content)
	{
		UpdateDataHandler.sendEmptyMessage(0);
		// JSONObject.quote escapes quotes and control characters, so content such as He said "hi"
		// stays valid JSON. stockCode is read here, so a stock change during the send does not
		// affect it.
		final String param = "{\"stockCode\":" + JSONObject.quote(stockCode)
				+ ",\"content\":" + JSONObject.quote(content) + "}";
		new Thread() {
			public void run() {
				// The result goes back as message 1 or 2, so only the handler's thread changes
				// views.
				boolean isSuccess = StocksActivity.ds_.Interaction_Question(param);
				UpdateDataHandler.sendEmptyMessage(isSuccess ? 1 : 2);
			}
		}.start();
	}
}
