/*
 * Shows a list of user questions about stocks, with an optional title row at position 0 that uses
 * its own layout. The adapter keeps a private copy of the items, which SetData refills, and
 * getView reads each row's stock name and code, question, asker and time from that copy. The title
 * row shows only the stock name and code.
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

import java.util.ArrayList;
import java.util.List;

public class AskQuestionAdapter extends BaseAdapter {
	private Context context;
	List<ListObjectItem> mData;
	private boolean mIsShowTitle;
	public AskQuestionAdapter(Context context, List<ListObjectItem> aData,
			boolean isShowTitle) {
		this.context = context;
		// Copies the items into a list of its own, so later changes to the caller's list reach the
		// adapter only through SetData.
		mData = new ArrayList<ListObjectItem>();
		mData.addAll(aData);
		mIsShowTitle = isShowTitle;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public int getCount() {
		// With the title row on, a one-item list holds only the title, so nothing is shown. For
		// example, size 1 gives 0 rows and size 3 gives 3 rows, the title plus two questions.
		if (mData.size() <= 1 && mIsShowTitle) {
			return 0;
		} else {
			return mData.size();
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The title row has a layout of its own, so a list never hands it to a question row.
		return mIsShowTitle && position == 0 ? 1 : 0;
	}

	public void SetData(List<ListObjectItem> aData){
		mData.clear();
		mData.addAll(aData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
			if (mIsShowTitle && position == 0) {
				convertView = layoutInflater.inflate(R.layout.newreplay_title_item, parent, false);
			} else {
				convertView = layoutInflater.inflate(R.layout.notice_item, parent, false);
			}
		}
		TextView aTitleTextView = (TextView) convertView.findViewById(R.id.StockInfoTextView);
		aTitleTextView.setText(mData.get(position).getStkName() + " "+ mData.get(position).getStkCode());
		// Only question rows have question and user fields; the title layout fills just the stock
		// line set above.
		if (!mIsShowTitle || position > 0) {
			TextView questionContent = (TextView) convertView.findViewById(R.id.QuestionTextView);
			questionContent.setText(mData.get(position).getQuestion());			
			
			TextView userInfoTextView = (TextView) convertView.findViewById(R.id.UserInfoTextView);
			userInfoTextView.setText(mData.get(position).getQuestioner() + "  "+ mData.get(position).getQuestionedAt());
		}		
		
		return convertView;
	}

}
