/*
 * Adapts a ranking list of ListObjectItem entries for an AdapterView, one rank_item row per entry.
 * The constructor and SetData keep the caller's list itself rather than a copy, so the adapter
 * reads that list directly. SetData needs a following notifyDataSetChanged before the rows
 * refresh. getView numbers each row from its position and fills the code, investor and question
 * count.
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

public class RankAdapter extends BaseAdapter {
    private Context context;
    private List<ListObjectItem> mData;

    public RankAdapter(Context context, List<ListObjectItem> aData) {
        this.context = context;
        mData = aData;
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

    public void SetData(List<ListObjectItem> aData) {
        this.mData = aData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(context
                    .getApplicationContext());
            v = li.inflate(R.layout.rank_item, parent, false);
        }
        
        TextView aNumTextView = (TextView)v.findViewById(R.id.NumTextView);
        String aStrNum = "";
        
        // The rank is the one-based position padded to two digits. Position 0 shows "01", position
        // 8 shows "09" and position 9 shows "10". Position 99 and beyond give three or more
        // digits.
        if( (position + 1) < 10)
        {
        	aStrNum = "0" + (position + 1);
        }
        else
        {
        	aStrNum = "" + (position + 1);
        }
    	aNumTextView.setText(aStrNum);        
    	        
    	TextView aStkCodeTextView = (TextView)v.findViewById(R.id.StockCodeTextView);
    	aStkCodeTextView.setText(mData.get(position).getStkCode());        
    	        
    	TextView aStkNameTextView = (TextView)v.findViewById(R.id.StockNameTextView);
    	// The view named for the stock name is filled with the investor field.
    	aStkNameTextView.setText(mData.get(position).getInvestor());        
    	        
        TextView aReCountTextView = (TextView)v.findViewById(R.id.ReCountTextView);
    	aReCountTextView.setText(mData.get(position).getQuestionCount());        
        
        return v;
    }
}
