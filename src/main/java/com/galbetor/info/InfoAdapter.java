/*
 * Lists news headlines, optionally headed by a banner image row, and looks up a row's link, share
 * link, date, content and other fields by position. The adapter keeps its own copy of the items,
 * and setHaveTopImage inserts an empty placeholder at index 0 so the banner takes position 0. The
 * banner's picture, target page and share data come from static AppInfo fields, not from the list.
 * Headline rows show an optional icon, a one- or two-line title tinted by the read history, and,
 * depending on mType, either a summary or a reformatted publish time.
 */
package com.galbetor.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.base.AppInfo;
import com.galbetor.base.ListObjectItem;
import com.galbetor.video.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class InfoAdapter extends BaseAdapter {

	
	
	private Context context;
	private List<ListObjectItem> mData;
	private int mType;
	private boolean mIsHaveTopImage;
	private int mImageHeight;
	// 标题是否限制在单行显示，默认情况是双行标题都显示
	private boolean titleLimit = false;
	// 标题默认颜色与已读颜色
	private int m_nColorDefault = 0;
	private int m_nColorReaded = 0;

	/**
	 * Keys are item links, and a title whose link is present is drawn in the read colour. Null
	 * means no history, so every title keeps the default colour.
	 */
	Hashtable<String, Boolean> userReadHistoryHT = null;
	private final ImageDownloader imageDownloader;
	private ImageView mTopPicImageView;

	public InfoAdapter(Context context, List<ListObjectItem> aData) {
		this.context = context;
		mData = new ArrayList<ListObjectItem>();
		mData.addAll(aData);
		// Type 1 shows the publish time under each title and type 0 shows the summary; any other
		// value shows neither.
		mType = 1;
		mIsHaveTopImage = false;
		
		imageDownloader = new ImageDownloader(context);
		m_nColorDefault = context.getResources().getColor(R.color.info_item_title_text_color);
		m_nColorReaded = context.getResources().getColor(R.color.info_item_title_readed_text_color);
	}
	public void setImageHeight(int aImageHeight){
		mImageHeight = aImageHeight;
	}
	
	// 设置标题阅读历史记录数据
	public void setHistoryHashTable(Hashtable<String, Boolean> a_hisHT){
		userReadHistoryHT = a_hisHT;
	}
	
	// 设置标题是否是单行显示
	public void setTitleLimit(boolean isLimit){
		titleLimit=isLimit;
	}
	
	/**
	 * Calling this with true inserts a placeholder into the items currently held, and SetData
	 * replaces the whole list, placeholder included.
	 */
	public void setHaveTopImage(boolean value) {
		mIsHaveTopImage = value;
		if (mIsHaveTopImage) {//如果是头条，在第0个位置上插上一个空数据，合并头条
			ListObjectItem aTempItem =  new ListObjectItem();
			mData.add(0,aTempItem);
		}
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

	public void SetData(List<ListObjectItem> aData){
		mData.clear();
		mData.addAll(aData);
	}
	
	/**
	 * Positions count the banner placeholder when it is present, so the first headline is then
	 * position 1.
	 */
	public String GetJumpUrl(int position) {
		return mData.get(position).getLink();
	}
	
	public String GetShareUrl(int position) {
		return mData.get(position).getMShareLink();
	}

	public String GetDocumentUrl(int position) {
		return mData.get(position).getDocumentUrl();
	}

	public String GetEventsTypes(int position) {
		return mData.get(position).getEventsType();
	}	
	
	public String GetEventsUrl(int position) {
		return mData.get(position).getNewPlayUrl();
	}

	public String GetPubDate(int position) {
		return mData.get(position).getPubDate();
	}
	
	public String GetTitle(int position) {
		return mData.get(position).getTitle();
	}
	
	public String GetContent(int position) {
		return mData.get(position).getContent();
	}
	
	public String GetContentAuthor(int position) {
		return mData.get(position).getmContentAuthor();
	}
	
	public String GetStkCode(int position){
		return mData.get(position).getStkCode();
	}
	
	public void setType(int type) {
		mType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so a banner layout
		// never comes back as a headline row, or the reverse.
		LayoutInflater layoutInflater = LayoutInflater.from(context
				.getApplicationContext());

		View view;
		if (mIsHaveTopImage && position == 0) {
			view = layoutInflater.inflate(R.layout.info_image_item, parent,
					false);
		} else {
			view = layoutInflater.inflate(R.layout.info_item, parent, false);
		}

		if (mIsHaveTopImage && position == 0) {
			mTopPicImageView = (ImageView) view.findViewById(R.id.TopPicView);
			ViewGroup.LayoutParams params = mTopPicImageView.getLayoutParams();
			// The banner height comes from setImageHeight and stays 0 until that is called.
			params.height = mImageHeight;
			// Downloads the banner only when AppInfo holds a non-empty picture URL; otherwise the
			// image view is left as inflated.
			if(AppInfo.mPicUrl==null||AppInfo.mPicUrl.equals("")||AppInfo.mPicUrl.length()<=0){
			} else {
				imageDownloader.download(AppInfo.mPicUrl, mTopPicImageView);
			}
			
			mTopPicImageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping the banner opens the detail page only when a details URL is set. The
					// extras carry that URL, the title and the share data for the web view screen.
					if (AppInfo.mPicDetailsUrl == null
							|| AppInfo.mPicDetailsUrl.length() <= 0) {
					} else {
						Intent intent = new Intent();
						intent.setClass(context,
								InfoItemWebViewActivity2.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("jumpurl",
								AppInfo.mPicDetailsUrl);
						mBundle.putString("activityTitle", "头条");
						mBundle.putInt("curindex",
								300);
						mBundle.putString("shareUrl", AppInfo.mPicShareUrl);
						mBundle.putString("infoTitle", AppInfo.mPicTitle);
						intent.putExtras(mBundle);
						context.startActivity(intent);
					}				
				}
			});
			
		} else {
			// 个股资讯标题列表item添加图片
			LinearLayout aPicIconLayout = (LinearLayout) view.findViewById(R.id.IconLayout);
			String aImageUrl = mData.get(position).getlinkPic();
			if (aImageUrl == null || aImageUrl.equals("")
					|| aImageUrl.length() <= 0) {
				aPicIconLayout.setVisibility(View.GONE);
			} else {
				aPicIconLayout.setVisibility(View.VISIBLE);
				
				ImageView aIconImageView = (ImageView) view.findViewById(R.id.IconImageView);
				imageDownloader.download(aImageUrl, aIconImageView);
			}

			// 用户已读过的标题使用已读颜色
			TextView aTitleTextView = (TextView) view
					.findViewById(R.id.TitleTextView);
			if(titleLimit){
				aTitleTextView.setMaxLines(1);
			}else{
				aTitleTextView.setMaxLines(2);
			}		
			// Sets the default colour first and switches to the read colour on a history hit;
			// dealTimeFormat may later turn the title red.
			aTitleTextView.setTextColor(m_nColorDefault);
			aTitleTextView.setText(mData.get(position).getTitle());
			
			if (userReadHistoryHT != null) {
				if (userReadHistoryHT.containsKey(mData.get(position).getLink())) {
					// hit
					aTitleTextView.setTextColor(m_nColorReaded);
				}
			}

			
			TextView aTimeTextView = (TextView) view
					.findViewById(R.id.TimeTextView);
			// Both are hidden by default and shown only when the field for the current mType is
			// non-empty.
			aTimeTextView.setVisibility(View.GONE);
			TextView aSummaryTextView = (TextView) view
					.findViewById(R.id.SummaryTextView);
			aSummaryTextView.setVisibility(View.GONE);
			String aTempStr = null;// 内容，时间等
			switch (mType) {
			case 0:
				aTempStr = mData.get(position).getContent();
				if (aTempStr == null || aTempStr.equals("")
						|| aTempStr.length() <= 0) {
				} else {
					aSummaryTextView.setText(aTempStr);
					aSummaryTextView.setVisibility(View.VISIBLE);
				}

				break;
			case 1:
				aTempStr = mData.get(position).getPubDate();
				if (aTempStr == null || aTempStr.equals("")
						|| aTempStr.length() <= 0) {
				} else {
					// Passes the title view so that a time range including now can colour the
					// title red, overriding the read colour set above.
					aTimeTextView.setText(dealTimeFormat(aTempStr,aTitleTextView));
					aTimeTextView.setVisibility(View.VISIBLE);
				}

				break;

			default:
				break;
			}

		}

		return view;
	}
	
	/**
	 * Reformats a publish time chosen by its length. At 19 characters, a date and time with
	 * seconds, and at 16, one without seconds, it becomes month, day and hour:minute. At 22
	 * characters it is a date with a start-end time range.
	 */
	private String dealTimeFormat(String a_timeStr,TextView a_View){
		String result = "";
		if(a_timeStr == null || "".equals(a_timeStr)){
			return result;
		}
		
		try{
			// Set before parsing, so any exception below still returns the raw input.
			result = a_timeStr;
			int len = a_timeStr.length();
			SimpleDateFormat format;
			SimpleDateFormat formatR = new SimpleDateFormat("MM月dd日 HH:mm");
			SimpleDateFormat formatR2 = new SimpleDateFormat("MM月dd日 ");
		
			
			String s1,s2;
			int tempPos = 0;
			if(len == "2013-07-23 09:36:00".length()){
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				result = formatR.format(format.parse(a_timeStr));
			}else if(len == "2013-07-23 00:00".length()){				
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				result = formatR.format(format.parse(a_timeStr));
			}else if(len == "2013-07-23 15:00-17:00".length()){
				// For a range such as "yyyy-MM-dd 15:00-17:00", the date part is reformatted and
				// the range text after the space is appended unchanged.
				tempPos = a_timeStr.indexOf(" ");
				// 正常格式 xxx xx:xx-xx:xx
				if(tempPos > 0){
					format = new SimpleDateFormat("yyyy-MM-dd");
					result = formatR2.format(format.parse(a_timeStr.substring(0, tempPos)));
					result += (a_timeStr.substring(tempPos +1));
					tempPos = a_timeStr.lastIndexOf("-");
					if(tempPos > 0){
						// s1 is the date plus the start time, up to the last '-'. s2 joins the
						// first 11 characters, the date and its space, with the end time, so both
						// parse as yyyy-MM-dd HH:mm.
						s1 = a_timeStr.substring(0,tempPos);
						s2 = a_timeStr.substring(0,11) + a_timeStr.substring(tempPos +1);
						// 判断当前时间是否在此长时间区间内
						if(a_View != null){
							SimpleDateFormat formatTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							long curTime = System.currentTimeMillis();
							if(curTime >= formatTemp.parse(s1).getTime() && curTime <= formatTemp.parse(s2).getTime()){
								a_View.setTextColor(Color.RED);
							}
						}
					}
					
				}else{// 没有日期，只有时间字段 00:00-00:00
					format = new SimpleDateFormat("yyyy-MM-dd HH:mm-HH:mm");
					result = formatR2.format(format.parse(a_timeStr));
				}
			}
		}catch(Exception e){
			
		}
		
		return result;
	}
	
}
