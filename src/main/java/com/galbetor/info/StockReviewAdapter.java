/*
 * List adapter that shows each ListObjectItem as a title and value pair in the ipo_stock_info_item
 * row layout. It holds the caller's list itself, so changes to that list appear once the list view
 * refreshes.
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

/**
 * 点评 rows: the label (title) and its value (content).
 */
public class StockReviewAdapter extends BaseAdapter {
	private Context context;
	private List<ListObjectItem> mData;

	public StockReviewAdapter(Context context, List<ListObjectItem> aData) {
		this.context = context;
		mData = aData;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing on size.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot and not the item when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and only their two texts are set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ipo_stock_info_item, parent, false);
		}
		ListObjectItem item = mData.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.value)).setText(item.getContent());
		return convertView;
	}
}
