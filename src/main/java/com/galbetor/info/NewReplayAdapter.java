/*
 * Adapts a list of ListObjectItem question-and-reply records for an AdapterView, and can treat the
 * first record as a header row. The constructor and SetData copy the caller's items into the
 * adapter's own ArrayList, so adding or removing items in the caller's list does not change the
 * rows. getCount and getView both read mIsShowTitle. With the flag set, position 0 uses the title
 * layout and shows only the stock name and code, while later positions fill every question and
 * reply field.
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

public class NewReplayAdapter extends BaseAdapter{
    private Context context;
    private List<ListObjectItem> mData;
    private boolean mIsShowTitle;

    public NewReplayAdapter(Context context, List<ListObjectItem> aData,boolean isShowTitle) {
        this.context = context;
        // 深度copy链表，避免SetData中的clear()同时清除父亲中的内容
        mData = new ArrayList<ListObjectItem>();
        mData.addAll(aData);
        mIsShowTitle = isShowTitle;
    }

    @Override
    public int getCount() {
    	// With the header on, a list of zero or one item counts as empty, so a header with no
    	// records under it is not shown. For example, size 1 gives 0 and size 3 gives 3, with the
    	// header included in that count.
    	return (mData.size() <= 1 && mIsShowTitle)?0:mData.size(); 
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
     * Does not call notifyDataSetChanged, so the list keeps showing its old rows until the caller
     * does.
     */
    public void SetData(List<ListObjectItem> aData) {
        
        this.mData.clear();
        this.mData.addAll(aData);
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Each call inflates a new row. The layout depends on position, because header and record
        // rows use different layouts.
        if (v == null) {

            LayoutInflater li = LayoutInflater.from(context
                    .getApplicationContext());

            if (mIsShowTitle && position == 0) {
            	v = li.inflate(R.layout.newreplay_title_item, parent, false);

			} else {
				v = li.inflate(R.layout.newreplay_item, parent, false);
			}
        }
        
        // Both layouts must contain TitleTextView, because it is filled for every row before the
        // header check.
        TextView aTitleTextView = (TextView)v.findViewById(R.id.TitleTextView);
    	aTitleTextView.setText(mData.get(position).getStkName() + " " + mData.get(position).getStkCode());
    	    
        // The detail views exist only in the record layout, so they are filled when there is no
        // header, or for positions after 0.
        if (!mIsShowTitle || position > 0) {
        	TextView aQuestionTextView = (TextView)v.findViewById(R.id.QuestionTextView);
        	aQuestionTextView.setText(mData.get(position).getQuestion());
        	        
        	TextView aQuestionerTextView = (TextView)v.findViewById(R.id.QuestionerTextView);
        	aQuestionerTextView.setText(mData.get(position).getQuestioner());
        	
        	TextView aQuestionAtTextView = (TextView)v.findViewById(R.id.QuestionAtTextView);
        	aQuestionAtTextView.setText(mData.get(position).getQuestionedAt());
        	    
        	
        	
        	TextView aReplyNameTextView = (TextView)v.findViewById(R.id.ReplyNameTextView);
        	aReplyNameTextView.setText(mData.get(position).getReplyName());
        	        
        	    
        	TextView aReplyContentTextView = (TextView)v.findViewById(R.id.ReplyContentTextView);
        	aReplyContentTextView.setText(mData.get(position).getReplyContent());
        	        
        	    
        	TextView aReplyTimeTextView = (TextView)v.findViewById(R.id.ReplyTimeTextView);
        	aReplyTimeTextView.setText(mData.get(position).getReplyTime());
        	        
		}
    	
        return v;
    }
}
