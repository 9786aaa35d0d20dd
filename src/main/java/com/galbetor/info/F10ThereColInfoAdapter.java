/*
 * Binds a list of items to rows of two or three text columns, inflating each row from one of three
 * layouts chosen by type. Call setType and setShowCol before rows are built: type is read only
 * when a new row view is inflated, while the column count is applied on every bind. The list
 * passed in, or to SetData, is held by reference and is not copied.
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

public class F10ThereColInfoAdapter extends BaseAdapter {
	private Context context;
	private List<ListObjectItem> mData;
	/**
	 * Chooses the row layout and takes one of the OPT_ constants declared below.
	 */
	private int type = OPT_DEFULAT;
	private int showColCount = 2;

	public static final int OPT_DEFULAT = 0;
	public static final int OPT_GUDONG = 1;
	public static final int OPT_GAOGUAN = 2;

	public F10ThereColInfoAdapter(Context context, List<ListObjectItem> aData) {
		this.context = context;
		mData = aData;
	}

	public void setType(int a_type) {
		type = a_type;
	}

	public void setShowCol(int a_count) {
		showColCount = a_count;
	}

	@Override
	public int getCount() {
		// A null list counts as empty and gives no rows.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void SetData(List<ListObjectItem> aData) {
		mData = aData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (type == OPT_DEFULAT) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.f10_three_col_list_item, null);
			} else if (type == OPT_GUDONG) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.f10_three_col_list_item_gudong, null);
			} else if (type == OPT_GAOGUAN) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.f10_three_col_list_item_gaoguan, null);
			}
		}
		if (mData != null) {
			TextView contentTv1 = (TextView) convertView
					.findViewById(R.id.ContentTV1);
			TextView contentTv2 = (TextView) convertView
					.findViewById(R.id.ContentTV2);
			TextView contentTv3 = (TextView) convertView
					.findViewById(R.id.ContentTV3);
			// Two columns show the title and content and hide the third. Three columns shift these
			// right and put the link first. Any other count leaves the text views as they were.
			if (showColCount == 2) {
				contentTv1.setText(mData.get(position).getTitle());
				contentTv2.setText(mData.get(position).getContent());
				contentTv3.setVisibility(View.GONE);
			} else if (showColCount == 3) {
				contentTv1.setText(mData.get(position).getLink());
				contentTv2.setText(mData.get(position).getTitle());
				contentTv3.setText(mData.get(position).getContent());
				contentTv3.setVisibility(View.VISIBLE);
			}

		}
		return convertView;
	}

}
