/*
 * Adapts stock news items for an AdapterView. Each stock_info_item row shows a title, the summary
 * content and the publication date. The list passed to the constructor or SetData is held by
 * reference, not copied. The GetShareUrl, GetJumpUrl and GetDocumentUrl accessors let callers
 * fetch a row's links by its position.
 */
package com.galbetor.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.base.ListObjectItem;

import java.util.List;

public class StockInfoAdapter extends BaseAdapter {
	private Context context;
	private List<ListObjectItem> mData;
	@SuppressWarnings("unused")
	private int mHour;

	public StockInfoAdapter(Context context, List<ListObjectItem> aData,
			int hour) {
		this.context = context;
		mData = aData;
		mHour = hour;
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
		return position;
	}

	/**
	 * Swaps in the new list reference and hour without notifying observers.
	 */
	public void SetData(List<ListObjectItem> aData, int hour) {
		this.mData = aData;
		mHour = hour;
	}
	
	/**
	 * Each URL accessor indexes mData directly, so the position must lie in 0 to getCount()-1, or
	 * List.get throws IndexOutOfBoundsException.
	 */
	public String GetShareUrl(int position) {
		return mData.get(position).getMShareLink();
	}

	public String GetJumpUrl(int position) {
		return mData.get(position).getLink();
	}

	public String GetDocumentUrl(int position) {
		return mData.get(position).getDocumentUrl();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater li = LayoutInflater.from(context
					.getApplicationContext());
			v = li.inflate(R.layout.stock_info_item, parent, false);
		}
		
		TextView aTitleTextView = (TextView) v.findViewById(R.id.TitleTextView);
		aTitleTextView.setText(mData.get(position).getTitle());
		
		TextView aSummaryTextView = (TextView) v
				.findViewById(R.id.SummaryTextView);
		aSummaryTextView.setText(mData.get(position).getContent());
		
		TextView aTimeTextView = (TextView) v.findViewById(R.id.TimeTextView);
		
		String a_strTime = "";
		// A missing date becomes an empty string, so a recycled row does not keep the previous
		// item's time.
		if(mData.get(position).getPubDate() != null )
		{
			a_strTime = mData.get(position).getPubDate();
		}
		aTimeTextView.setText(a_strTime);

		return v;
	}

}
