/*
 * Adapts a list of ListObjectItem notices for an AdapterView, one notice_item row per notice. Each
 * row shows the question text, the stock name and code, and the questioner with the question time.
 * The constructor and SetData copy the given items into the adapter's own list. getView reuses
 * convertView when one is supplied.
 */
package com.galbetor.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.base.ListObjectItem;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<ListObjectItem> mData;

    public NoticeAdapter(Context context, List<ListObjectItem> aData) {
        this.context = context;
        // 深度copy链表，避免SetData中的clear()同时清除父亲中的内容
        mData = new ArrayList<ListObjectItem>();
        mData.addAll(aData);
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
     * Takes only an ArrayList and replaces the contents in place. It does not notify observers, so
     * the rows refresh only after notifyDataSetChanged.
     */
    public void SetData(ArrayList<ListObjectItem> aData) {
        
        this.mData.clear();
        this.mData.addAll(aData);
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null for an empty list, which is the case where getCount reports zero rows.
        if (mData == null) return null;
        if (mData.size() == 0) return null;
    	
        // A recycled row already has the notice_item layout, so only its texts are overwritten.
        View v = convertView;
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context
                    .getApplicationContext());
            v = li.inflate(R.layout.notice_item, parent, false);
        }
        
        LinearLayout aListItemLayout = (LinearLayout)v.findViewById(R.id.NoticeListItemLayout);
        
        TextView aQuestionTextView = (TextView)v.findViewById(R.id.QuestionTextView);
        aQuestionTextView.setText(mData.get(position).getQuestion());        
        
        TextView aStockInfoTextView = (TextView)v.findViewById(R.id.StockInfoTextView);
        aStockInfoTextView.setText(mData.get(position).getStkName() + " " + mData.get(position).getStkCode());        
    	
    	TextView aUserInfoTextView = (TextView)v.findViewById(R.id.UserInfoTextView);        
    	// Questioner and time are joined by two spaces on one line. For example, questioner A and
    	// time T show as "A  T".
    	aUserInfoTextView.setText(mData.get(position).getQuestioner() + "  " + mData.get(position).getQuestionedAt());        
        
    	TextView aSummaryTextView = (TextView)v.findViewById(R.id.SummaryTextView);        
            
    	return v;
    }
    
    
}
