/*
 * Feeds a list view with video entries held as ListObjectItem rows. The adapter keeps its own copy
 * of the items, replaced wholesale by SetData. Each getView call binds one row: the title, a
 * publication date reshaped by dealTimeFormat, an icon handed to an ImageDownloader over a
 * placeholder, and a comment button that opens InfoItemCYViewActivity with the item's link and
 * title as extras. The placeholder drawable is static, so every adapter instance shares whichever
 * copy loaded first.
 */
package com.galbetor.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.activity.InfoItemCYViewActivity;
import com.galbetor.activity.R;
import com.galbetor.base.ListObjectItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    /**
     * Shared by all instances; loaded once from the first context that reaches the constructor or
     * GetDefaultIcon, and left null if that load throws.
     */
    public static Drawable defaultIcon = null ;

	private List<ListObjectItem> mData;
	private boolean mIsHaveTopImage;
	private Context context;

    private static final int LABLE = 0 ;
    private static final int IMAGE = 1 ;
    private final ImageDownloader imageDownloader;
	
	/**
	 * Loads the placeholder only while it is still null; if loading throws, the stack trace is
	 * printed and null is returned, so callers may get no icon.
	 */
	public Drawable GetDefaultIcon()
	{
		if (defaultIcon == null)
		{
	        try
	        {
	            defaultIcon =  context.getResources().getDrawable(
						R.drawable.videodefault_icon);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
		return defaultIcon;
	}

	public VideoAdapter(Context context, List<ListObjectItem> data) {
		this.context = context;
		mIsHaveTopImage=false;
		// Copies the items so later changes to the caller's list do not reach the adapter until
		// SetData is called.
		mData = new ArrayList<ListObjectItem>();
		mData.addAll(data);
		imageDownloader = new ImageDownloader(context);
		
		if (defaultIcon == null)
		{
	        try
	        {
	            defaultIcon =  context.getResources().getDrawable(
						R.drawable.videodefault_icon);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
		}
	}



    @Override
    public int getItemViewType(int position) {
        return mIsHaveTopImage&&position == 0 ? IMAGE : LABLE;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
    
    public void setHaveTopImage(boolean value)
    {
    	mIsHaveTopImage =value;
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
		// Ids equal positions, so an id names a slot rather than a particular item once the data
		// is replaced.
		return position;
	}
	
	public void SetData(List<ListObjectItem> data)
	{
		mData.clear();
		mData.addAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView==null)
			view = LayoutInflater.from(context.getApplicationContext()).inflate(
					R.layout.video_item, parent, false);

		TextView tlTextView =  (TextView) view.findViewById(R.id.TitleTextView);
		TextView dateTextView = (TextView) view.findViewById(R.id.DateTextView);
		final ImageView iconView = (ImageView) view.findViewById(R.id.IconImageView);
		// Reset before the download request so a recycled row starts from the placeholder rather
		// than the previous row's picture.
		iconView.setImageDrawable(defaultIcon);
		tlTextView.setText( mData.get(position).getTitle());
		dateTextView.setText(dealTimeFormat(mData.get(position).getPubDate()));		

        imageDownloader.download(mData.get(position).getlinkPic(), iconView);
        
		ImageButton ib = (ImageButton)view.findViewById(R.id.imagebutton_video_comment);
		ListObjectItem item = mData.get(position);
		// The listener reads the item back from this tag at click time, so the button acts on the
		// item bound most recently.
		ib.setTag(item);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButton ib= (ImageButton)v;
				ListObjectItem item=(ListObjectItem)ib.getTag();
				Intent intent = new Intent(context, InfoItemCYViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("shareUrl", item.getLink().toString());
				bundle.putString("title", item.getTitle());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	/**
	 * Handles 19-character yyyy-MM-dd HH:mm:ss and 16-character yyyy-MM-dd HH:mm values, matched
	 * only by the length of the sample literals, and rewrites them as month, day and hour:minute,
	 * e.g. a value ending 09:36:00 comes out ending 09:36. Null or empty input gives an empty
	 * string, and any other length or a parse failure returns the input unchanged.
	 */
	private String dealTimeFormat(String timeStr) {
		String result = "";
		if (timeStr == null || "".equals(timeStr))
			return result;
		try {
			int len = timeStr.length();
			SimpleDateFormat formatR = new SimpleDateFormat("MM月dd日 HH:mm");
			if (len == "2013-07-23 09:36:00".length()) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				result = formatR.format(format.parse(timeStr));
			} else if (len == "2013-07-23 00:00".length()) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				result = formatR.format(format.parse(timeStr));
			} else {
				result = timeStr;
			}
		} catch (Exception e) {
			result = timeStr;
		}
		return result;
	}

	
}
