/*
 * Shows a fixed calendar of eight IPO stages, one row each, where every row lists the stocks in
 * that stage as tappable names laid out four to a line. One IPOEventItem holds a date and one
 * stock list per stage. getItem maps a row position to its stage list in the same order as the
 * titles array, and getView turns that list into a grid of text buttons. Each button carries the
 * stock name as its text and the stock code as its tag, and the shared click listener reads both
 * back to open the stock's screen.
 */
package com.galbetor.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.galbetor.base.ListObjectItem;

import fragment.IPOStockActivity;

import java.util.ArrayList;

public class IPODateEventAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Row labels by position: index i labels the list that getItem returns for position i, so both
	 * orders must change together.
	 */
	private String[] titles = new String[] { "招股公告", "询价", "路演", "发行公告",
			"申购", "公布中签率", "公布中签结果", "上市" };
	private IPOEventItem mData;

	/**
	 * Holds the stocks in each IPO stage for one date; the adapter reads its lists directly.
	 */
	public static class IPOEventItem {
		String date;
		ArrayList<ListObjectItem> zhaoguArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> xunjiaArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> luyanArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> faxingArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> shengouArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> zhongqianjieguoArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> zhongqianlvArrays = new ArrayList<ListObjectItem>();
		ArrayList<ListObjectItem> shangshiArrays = new ArrayList<ListObjectItem>();

		public void setDate(String date) {
			this.date = date;
		}

		public String getDate() {
			return date;
		}

		/**
		 * Copies the given items into this item's own list, so later changes to the caller's list
		 * don't show here. The next three setters work the same way.
		 */
		public void setZhaoguArrays(ArrayList<ListObjectItem> arrays) {
			zhaoguArrays.clear();
			zhaoguArrays.addAll(arrays);
		}

		public ArrayList<ListObjectItem> getZhaoguArrays() {
			return zhaoguArrays;
		}

		public void setXunjiaArrays(ArrayList<ListObjectItem> arrays) {
			xunjiaArrays.clear();
			xunjiaArrays.addAll(arrays);
		}

		public ArrayList<ListObjectItem> getXunjiaArrays() {
			return xunjiaArrays;
		}

		public void setLuyanArrays(ArrayList<ListObjectItem> arrays) {
			luyanArrays.clear();
			luyanArrays.addAll(arrays);
		}

		public ArrayList<ListObjectItem> getLuyanArrays() {
			return luyanArrays;
		}

		public void setFaxingArrays(ArrayList<ListObjectItem> arrays) {
			faxingArrays.clear();
			faxingArrays.addAll(arrays);
		}

		public ArrayList<ListObjectItem> getFaxingArrays() {
			return faxingArrays;
		}

		/**
		 * Unlike the four setters above, this keeps the caller's list itself, so the caller's
		 * later changes show here. The three setters after it work the same way.
		 */
		public void setShengouArrays(ArrayList<ListObjectItem> arrays) {
			shengouArrays.clear();
			shengouArrays = arrays;
		}

		public ArrayList<ListObjectItem> getShengouArrays() {
			return shengouArrays;
		}

		public void setZhongqianlvArrays(ArrayList<ListObjectItem> arrays) {
			zhongqianlvArrays.clear();
			zhongqianlvArrays = arrays;
		}

		public ArrayList<ListObjectItem> getZhongqianlvArrays() {
			return zhongqianlvArrays;
		}

		public void setZhongqianjieguoArrays(ArrayList<ListObjectItem> arrays) {
			zhongqianjieguoArrays.clear();
			zhongqianjieguoArrays = arrays;
		}

		public ArrayList<ListObjectItem> getZhongqianjieguoArrays() {
			return zhongqianjieguoArrays;
		}

		public void setShangshiArrays(ArrayList<ListObjectItem> arrays) {
			shangshiArrays.clear();
			shangshiArrays = arrays;
		}

		public ArrayList<ListObjectItem> getShangshiArrays() {
			return shangshiArrays;
		}
	}

	public static IPOEventItem newEventItem() {
		return new IPOEventItem();
	}

	public IPODateEventAdapter(Context context, IPOEventItem aData) {
		this.context = context;
		mData = aData;
	}

	@Override
	public int getCount() {
		// Always eight rows, one per stage, whatever the data holds.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 to 6 pick a stage in turn; 7 and any higher position fall through to
		// shangshiArrays.
		return position == 0 ? mData.zhaoguArrays
				: position == 1 ? mData.xunjiaArrays
						: position == 2 ? mData.luyanArrays
								: position == 3 ? mData.faxingArrays
										: position == 4 ? mData.shengouArrays
												: position == 5 ? mData.zhongqianlvArrays
														: position == 6 ? mData.zhongqianjieguoArrays
																: mData.shangshiArrays;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void SetData(IPOEventItem aData) {
		mData = aData;
	}

	/**
	 * Builds one stock entry. The name is shown and the code is stored as the tag, which the click
	 * listener later reads back.
	 */
	private TextView generateButton(final ListObjectItem stock) {
		TextView btn = new TextView(context);
		btn.setText(stock.getStkName());
		btn.setTag(stock.getStkCode());
		btn.setTextColor(context.getResources().getColor(
				R.color.ipo_calendar_stock_color));
		btn.setTextSize(16);
		return btn;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This listener is set only on views from generateButton, so the cast holds and the
			// tag is the stock code.
			TextView innerBtn = (TextView) v;
			Intent intent = new Intent(context, IPOStockActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("stockName", innerBtn.getText().toString());
			mBundle.putString("stockCode", innerBtn.getTag().toString());
			intent.putExtras(mBundle);
			context.startActivity(intent);
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == mData) {
			return null;
		}
		View item = convertView;
		if (null == item) {
			LayoutInflater layoutInflater = LayoutInflater.from(context
					.getApplicationContext());
			item = layoutInflater
					.inflate(R.layout.ipo_calendar_item, parent, false);
		}
		LinearLayout stocksLayout = (LinearLayout) item
				.findViewById(R.id.IPOStocksRelativeLayout);
		// A recycled row still holds the buttons of the stage it showed before, so these are
		// cleared before this stage's stocks are added.
		stocksLayout.removeAllViews();

		// setup title
		TextView titleTextView = (TextView) item.findViewById(R.id.TitleTextView);
		titleTextView.setText(titles[position]);

		// setup stocks
		ArrayList<ListObjectItem> stocks = (ArrayList<ListObjectItem>) getItem(position);

		// Splits the stocks into full lines of four plus one partial line. For example, 10 stocks
		// give rows 2 and lastCols 2, so indices 0 to 7 fill two lines and 8 to 9 fill a third.
		int num = stocks.size();
		int rows = num / 4;
		int lastCols = num % 4;
		// Shared by every line: full width, a 20-pixel left margin, equal weight and centred.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 0, 0);
		params.weight = 1;
		params.gravity = Gravity.CENTER;

		for (int r = 0; r < rows; r++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 0; c < 4; c++) {
				ListObjectItem stock = stocks.get(r * 4 + c);
				TextView btn = generateButton(stock);
				btn.setOnClickListener(listener);
				// Weight 1 on each button splits a line evenly, so on a full line each stock gets
				// a quarter.
				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
						1.0f);
				layout.setPadding(10, 10, 10, 10);
				layout.addView(btn, btnParams);
			}
			stocksLayout.addView(layout, params);
		}

		// Buttons on the partial line widen to share the whole line, so 2 leftover stocks each
		// take half.
		if (lastCols > 0) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			for (int i = 0; i < lastCols; i++) {
				ListObjectItem stock = stocks.get(rows * 4 + i);
				TextView btn = generateButton(stock);
				btn.setOnClickListener(listener);
				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,
						1.0f);
				layout.addView(btn, btnParams);
			}
			stocksLayout.addView(layout, params);
		}
		return item;
	}
}
