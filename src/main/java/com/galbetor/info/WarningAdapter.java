/*
 * Backs a list of warning rows, one per WarningItem in mData. getView inflates a row or reuses a
 * recycled one, then shows the item's title and an on/off switch image. The first three positions
 * also get an editable value field, and a text watcher writes edits back to the item by reading
 * the field's tag. Tapping the switch flips the item's flag and calls notifyDataSetChanged, so
 * every visible row is bound again from the updated data.
 */
package com.galbetor.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksInfoDetailsActivity;

import java.util.List;

public class WarningAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, with no copy, so getCount and getView always read the list's current
	 * contents.
	 */
	private List<StocksInfoDetailsActivity.WarningItem> mData;
	
	public WarningAdapter(Context context,List<StocksInfoDetailsActivity.WarningItem> aData) {
		this.context = context;
		this.mData = aData;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered or
		// replaced.
		return position;
	}
	
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged afterwards for the rows to
	 * redraw.
	 */
	public void SetData(List<StocksInfoDetailsActivity.WarningItem> aData) {
		this.mData = aData;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its text watcher, which reads the row's current tag and text.
		final boolean isNewRow = convertView == null;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
			convertView = layoutInflater.inflate(R.layout.warning_list_item, parent, false);
		}
		
		LinearLayout item = (LinearLayout)convertView.findViewById(R.id.MyitemList);
		// Returning true marks every touch on the row container as handled.
		item.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		LinearLayout aHideLayout = (LinearLayout)convertView.findViewById(R.id.HideLayout);
		// Also returns true for every touch, so touches on the hide layout are handled there while
		// it is visible for a switched-off item.
		aHideLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		final EditText aInputEditText = (EditText)convertView.findViewById(R.id.InputEditText);
		// On finger lift the field takes focus and the cursor moves to the end of the text;
		// returning false lets the EditText still process the touch.
		aInputEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					String str = aInputEditText.getText().toString();
					aInputEditText.requestFocus();
	                aInputEditText.setSelection(str.length());
				}
				return false;
			}
		});
		
		// Added only to freshly inflated fields, so a reused view never gets a second watcher.
		if (isNewRow) aInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {				
				//控件中的内容改变时
				 if (aInputEditText.isFocused()) { 
					 int positionPos = (Integer) aInputEditText.getTag();     
					 String value = aInputEditText.getText().toString();
					 mData.get(positionPos).setValueArray(positionPos, value);
					 Log.d("Test", "position:" + positionPos + "   cur_value:" + value + " id:"+aInputEditText.getId());
				 }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
		
		
		final ImageView mSwitchImageView = (ImageView)convertView.findViewById(R.id.SwitchImageView);		
		// Captured at bind time; the click listener writes the negation of this value.
		final boolean mSwitch = mData.get(position).getWarningSwitchArray(position);
		// The field is editable only while the switch is on; when it is off the hide layout is
		// shown instead.
		aInputEditText.setEnabled(mSwitch);
		if (mSwitch == true) {
			aHideLayout.setVisibility(View.GONE);
			mSwitchImageView.setImageResource(R.drawable.button_on);
		}
		else {
			aHideLayout.setVisibility(View.VISIBLE);
			mSwitchImageView.setImageResource(R.drawable.button_off);
		}
		mSwitchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// notifyDataSetChanged rebinds every visible row, which refreshes the image, the
				// hide layout and the enabled state from the new flag.
				mData.get(position).setWarningSwitchArray(position, !mSwitch);
				notifyDataSetChanged();
			}
		});
		
		TextView aTitleTextView = (TextView)convertView.findViewById(R.id.system_item_text);
		aTitleTextView.setText(mData.get(position).getDataTitle());	
		
		LinearLayout aInputLayout = (LinearLayout)convertView.findViewById(R.id.InputLayout);
		// Only positions 0 to 2 show an input, and only those rows get a tag and text.
		if (position <= 2) {
			aInputLayout.setVisibility(View.VISIBLE);
			aInputEditText.setTag(position);
			aInputEditText.setText(mData.get(position).getValueArray(position));
			Log.d("Test", "position:" + position + "   cur_value:" + aInputEditText.getText());
		}
		else {
			aInputLayout.setVisibility(View.GONE);
		}
		
		TextView aWShowTextView = (TextView)convertView.findViewById(R.id.WShowTextView);
		// Position 2 shows a percent unit; every other row shows " 元".
		if (position == 2) {
			aWShowTextView.setText(" %");
		}
		else {
			aWShowTextView.setText(" 元");
		}
		return convertView;
	}
}
