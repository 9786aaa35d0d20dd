/*
 * Builds the rows of a settings list from an array of label strings. It picks each row's widgets
 * by comparing the row's label with fixed strings. Row state comes from static fields in AppInfo:
 * the font-size and refresh-interval choices, the video tip flag, and the four-entry
 * pushSwitchStatus list. A switch click flips that shared state, calls the optional AppOper
 * listener through OnAction(0, null), and calls notifyDataSetChanged so getView redraws from the
 * new state. Push switches also go through toggle, which builds code strings from
 * AppInfo.pushSwitchPostfix and asks StocksDetailsActivity to subscribe or unsubscribe them.
 */
package com.galbetor.info;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.video.ImageDownloader;

import java.util.ArrayList;

public class SystemSetListAdapter extends BaseAdapter {
	private String[] mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * These widget fields are overwritten on every getView call, so they refer only to the views
	 * of the row built most recently.
	 */
	private ImageView mArrowRight;
	private ImageView mSwitchImageView;
	private ImageView mSwitchYaowen;
	private ImageView mSwitchNew;
	private ImageView mSwitchGonggao;
	private ImageView mSwitchYanbao;
	
	private TextView mInfoTextView;
	private ImageDownloader mImageDownloader;
	/**
	 * Optional; each click handler checks it for null before calling it.
	 */
	private AppOper m_listener;
	
	public void setListener(AppOper listener)
	{
		m_listener = listener;
	}

	public SystemSetListAdapter(Context context, String[] data,
			ImageDownloader aImageDownloader) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		mImageDownloader = aImageDownloader;
		
	}

	public int getCount() {
		return mData.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Ignores a null observer instead of passing it on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Creates the shared push switch list on first use with four entries, all on, before any
		// row reads it. The later size()==4 checks depend on this count.
		if(AppInfo.pushSwitchStatus == null ){
			AppInfo.pushSwitchStatus = new ArrayList<Boolean>() ;
			for(int i = 0; i< 4;i++){
				AppInfo.pushSwitchStatus.add(i, true) ;
			}
		}
		// A new row is inflated for every position, so each row's listeners and visibility start
		// from the layout defaults.
		View view = mInflater.inflate(R.layout.system_list_item, null);
		TextView title = (TextView) view.findViewById(R.id.system_item_text);
		title.setText(mData[position]);
		mArrowRight = (ImageView) view.findViewById(R.id.arrow_right);
		mSwitchImageView = (ImageView)view.findViewById(R.id.SwitchImageView);
		mSwitchYaowen = (ImageView)view.findViewById(R.id.SwitchYaowen);
		mSwitchNew = (ImageView)view.findViewById(R.id.SwitchNew);
		mSwitchGonggao = (ImageView)view.findViewById(R.id.SwitchGongao);
		mSwitchYanbao = (ImageView)view.findViewById(R.id.SwitchYanbao);
		mInfoTextView = (TextView)view.findViewById(R.id.InfoTextView);
		
		
		// The switch image and the info text are hidden first, and each branch below shows only
		// what its row needs.
		mSwitchImageView.setVisibility(View.GONE);
		mInfoTextView.setVisibility(View.GONE);
		final LinearLayout item = (LinearLayout)view.findViewById(R.id.MyitemList);
		
		// Rows are recognised by exact label text, so every label in mData must match one of these
		// literals character for character.
		if (mData[position].equals("\u6b63\u6587\u5b57\u4f53")) {
			
			mInfoTextView.setVisibility(View.VISIBLE);
			// The current font-size index picks the text from row 0 of AppInfo.mSelectItemArray.
			mInfoTextView.setText(AppInfo.mSelectItemArray[0][AppInfo.mCurInfoFontSize]);
		}else if (mData[position].equals("2G/3G\u7f51\u7edc\u6d4f\u89c8\u89c6\u9891")) {
			mSwitchImageView.setVisibility(View.VISIBLE);
			
			// The image is the inverse of the flag: mVideoTip false shows button_on, and true
			// shows button_off.
			if (!AppInfo.mVideoTip) {
				mSwitchImageView.setImageResource(R.drawable.button_on);
			}else{
				mSwitchImageView.setImageResource(R.drawable.button_off);
			}
			
			mSwitchImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							
							
							// Flips the shared flag. notifyDataSetChanged then rebuilds the rows,
							// so the image follows the new value.
							AppInfo.mVideoTip = !AppInfo.mVideoTip;
							
							if (m_listener != null){
								m_listener.OnAction(0,null);
							}
					SystemSetListAdapter.this.notifyDataSetChanged();
				}
			});
			// Returning true consumes touches that reach the row layout itself, so the row does
			// not react as a whole.
			item.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					return true;
				}
			});
			
		}else if (mData[position].equals("\u884c\u60c5\u5237\u65b0\u9891\u7387")) {
			mInfoTextView.setVisibility(View.VISIBLE);
			// Row 2 of mSelectItemArray holds the refresh-interval texts, indexed by
			// QUOTE_AUTOREFLESH_TIME_INDEX.
			mInfoTextView.setText(AppInfo.mSelectItemArray[2][AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX]);
		}else if (mData[position].equals("\u63a8\u9001\u8bbe\u7f6e")) {
			mArrowRight.setVisibility(View.VISIBLE);
		}else if (mData[position].equals("\u624b\u52a8\u6e05\u7406\u7f13\u5b58")) {
			mInfoTextView.setVisibility(View.VISIBLE);
			// Shows the size text that the image downloader reports.
			mInfoTextView.setText(mImageDownloader.GetCasheSize());
			
		}else if (mData[position].equals("\u610f\u89c1\u53cd\u9988")) {
			mArrowRight.setVisibility(View.VISIBLE);
		}else if (mData[position].equals("\u5173\u4e8e\u5168\u666f")) {
			mArrowRight.setVisibility(View.VISIBLE);
		}else if (mData[position].equals("\u529f\u80fd\u8bf4\u660e")) {
			mArrowRight.setVisibility(View.VISIBLE);
		}else if (mData[position].equals("\u8981\u95fb\u63a8\u9001")){
			// The push rows map to indices 0 to 3 of pushSwitchStatus in order. A switch is drawn
			// only when the list has exactly four entries.
			if(AppInfo.pushSwitchStatus != null && AppInfo.pushSwitchStatus.size() == 4){
				SwitchOperation(mSwitchYaowen,AppInfo.pushSwitchStatus.get(0),item);
			}
			mSwitchYaowen.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// toggle flips entry 0 and updates the server subscription before the listener
					// and the redraw run.
					toggle(0);
					if (m_listener != null){
						m_listener.OnAction(0,null);
					}
					SystemSetListAdapter.this.notifyDataSetChanged();
				}
			});
		}else if (mData[position].equals("\u81ea\u9009\u80a1\u65b0\u95fb\u63a8\u9001")){
			if(AppInfo.pushSwitchStatus != null && AppInfo.pushSwitchStatus.size() == 4){
				SwitchOperation(mSwitchNew,AppInfo.pushSwitchStatus.get(1),item);
			}
			mSwitchNew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggle(1);
					if (m_listener != null){
						m_listener.OnAction(0,null);
					}
					SystemSetListAdapter.this.notifyDataSetChanged();
				}
			});
		}else if (mData[position].equals("\u81ea\u9009\u80a1\u516c\u544a\u63a8\u9001")) {
			if(AppInfo.pushSwitchStatus != null && AppInfo.pushSwitchStatus.size() == 4){
				SwitchOperation(mSwitchGonggao,AppInfo.pushSwitchStatus.get(2),item);
			}
			mSwitchGonggao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggle(2);
					if (m_listener != null){
						m_listener.OnAction(0,null);
					}
					SystemSetListAdapter.this.notifyDataSetChanged();
				}
			});
		}else if (mData[position].equals("\u81ea\u9009\u80a1\u7814\u62a5\u63a8\u9001")) {
			if(AppInfo.pushSwitchStatus != null && AppInfo.pushSwitchStatus.size() == 4){
				SwitchOperation(mSwitchYanbao,AppInfo.pushSwitchStatus.get(3),item);
			}
			mSwitchYanbao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toggle(3);
					if (m_listener != null){
						m_listener.OnAction(0,null);
					}
					SystemSetListAdapter.this.notifyDataSetChanged();
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Shows the given switch and picks the on or off image from a_status. It also makes the row
	 * layout consume its own touches, as the video row does.
	 */
	private void SwitchOperation(final ImageView a_Switch,final boolean a_status, final LinearLayout item){
		a_Switch.setVisibility(View.VISIBLE);
		
		if (a_status) {
			a_Switch.setImageResource(R.drawable.button_on);
		}else{
			a_Switch.setImageResource(R.drawable.button_off);
		}
		item.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true;
			}
		});
	}
	
	// Flips one push switch and subscribes or unsubscribes its codes on the server
	private void toggle(final int index) {
		// thecodes holds only the codes of the switch being flipped, and allcodes holds the codes
		// of every switch that is now on. Both are built ending in a comma, which is then cut off.
		String thecodes = "";
		String allcodes = "";
		if(AppInfo.pushSwitchStatus != null && AppInfo.pushSwitchPostfix != null){
			int statuslen = AppInfo.pushSwitchStatus.size();
			// Only an index inside the list, and not -1, changes the stored status.
			if(index != -1 && index < statuslen){
				AppInfo.pushSwitchStatus.set(index, !AppInfo.pushSwitchStatus.get(index)) ;
			}
			// Index 0 uses its postfix as a single code. Other indices expand their postfix
			// through StocksDetailsActivity.eachStkcode, and that result is treated as a list
			// ending in a comma.
			if(index  == 0){
				thecodes = AppInfo.pushSwitchPostfix[0] + "," ;
			}else{
				thecodes = StocksDetailsActivity.eachStkcode(AppInfo.pushSwitchPostfix[index]);
			}
			if(thecodes != null && !thecodes.isEmpty()){
				// Cuts the trailing comma, so "X," becomes "X".
				thecodes = thecodes.substring(0, thecodes.length() - 1) ;
			}
			int len = AppInfo.pushSwitchStatus.size() ;
			// Rebuilt after the flip, so it reflects the new state. For example, with statuses on,
			// off, on, off, allcodes is postfix 0 followed by the expansion of postfix 2.
			for(int i = 0; i < len;i++){
				if(i == 0){
					if(AppInfo.pushSwitchStatus.get(i)){
						allcodes +=  AppInfo.pushSwitchPostfix[i] + "," ;
					}
				}else{
					if(AppInfo.pushSwitchStatus.get(i)){
						allcodes +=  StocksDetailsActivity.eachStkcode(AppInfo.pushSwitchPostfix[i]) ;
					}
				}
			}
			if(allcodes != null && !allcodes.isEmpty()){
				allcodes = allcodes.substring(0, allcodes.length() - 1) ;
			}
			// The new state picks the call: on subscribes thecodes and off unsubscribes them.
			// allcodes is passed in both cases.
			if (AppInfo.pushSwitchStatus.get(index)) {
				StocksDetailsActivity.upLoadOneStockToServer(mContext,thecodes,allcodes);
			} else {
				StocksDetailsActivity.unsubscribeOptionStock(mContext,thecodes,allcodes);
			}
		}
		
	}
}
