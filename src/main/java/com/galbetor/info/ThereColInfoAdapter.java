/*
 * Adapts ListObjectItem entries into rows of three or four text columns, with the row layout
 * picked by a type constant. setType and setShowColCount set how rows are built. getView fills the
 * columns from the title, the content, the document URL and, with four columns, the link. The list
 * is held by reference, and a null list counts as empty.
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

public class ThereColInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ListObjectItem> mData;
    /**
     * Constants for setType. Any value other than OPT_PINGJI or OPT_SHIJIAN falls back to the
     * default three_col_list_item layout.
     */
    public static final int OPT_YINGCE=0,OPT_PINGJI=1,OPT_SHIJIAN=2;
    private int type=OPT_YINGCE;
    /**
     * Only the value 4 changes behaviour, by making the fourth column visible.
     */
    private int showColCount=3;

    public ThereColInfoAdapter(Context context, List<ListObjectItem> aData) {
        this.context = context;
        mData = aData;
    }
    /**
     * The layout is chosen only when a row is first inflated, so rows recycled after setType keep
     * the layout they were built with.
     */
    public void setType(int a_type){
    	type = a_type;
    }
    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }

    @Override
    public Object getItem(int position) {

        return mData.get(position);

    }
    public void setShowColCount(int a_colCount)
    {
    	this.showColCount = a_colCount;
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
    	if (convertView == null) {
			if (type == OPT_PINGJI) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.three_col_list_item_pingji, null);
			} else if (type == OPT_SHIJIAN) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.three_col_list_item_shijian, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.three_col_list_item, null);
			}
		}
    	if(mData != null){
	    	TextView aContentTV1 = (TextView) convertView.findViewById(R.id.ContentTV1);
	        aContentTV1.setText(mData.get(position).getTitle());        
	        
	        TextView aContentTV2 = (TextView) convertView.findViewById(R.id.ContentTV2);
	        aContentTV2.setText(mData.get(position).getContent());        
	        
	        TextView aContentTV3 = (TextView) convertView.findViewById(R.id.ContentTV3);
	        // The third column shows the document URL field.
	        aContentTV3.setText(mData.get(position).getDocumentUrl());        
	    	
	        // When the count is 4, the item layout in use must contain ContentTV4, which is made
	        // visible here.
	        if(showColCount == 4)
	        {
	        	TextView aContentTV4 = (TextView) convertView.findViewById(R.id.ContentTV4);
	        	aContentTV4.setVisibility(View.VISIBLE);
	        	aContentTV4.setText(mData.get(position).getLink());
	        }
    	}
        return convertView;
    }
}
