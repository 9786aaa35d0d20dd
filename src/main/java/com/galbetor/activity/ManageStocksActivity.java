/*
 * Shows the shared stock list `AppInfo.myStockVec` as a draggable list in which each row can be
 * ticked, reordered or deleted. `onResume` rebuilds `mStocks` from the shared vector, wrapping
 * each `Stock` with a selection flag, and the adapter reads only `mStocks`. Dragging and deleting
 * edit both vectors in step, then start a `SaveDataBase` thread that rewrites the record store in
 * the new order. Deleting also builds comma-separated code lists for removed and kept stocks under
 * each enabled push switch, and hands them to `StocksDetailsActivity.unsubscribeOptionStock`.
 */
package com.galbetor.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.GtActivity;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;
import com.galbetor.myviews.ListViewInterceptor;

import java.util.Vector;

public class ManageStocksActivity extends GtActivity {
	/**
	 * Runs `saveSort` off the UI thread; a new thread is started for every drop or delete.
	 */
	class SaveDataBase extends Thread {
		public void run() {
			saveSort();
		}
	}

	private class StocksAdapter extends BaseAdapter {
		public int getCount() {
			return mStocks.size();
		}

		public Object getItem(int position) {
			return mStocks.elementAt(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The click listener is attached again on every call and captures this position's
		 * `MStock`, so a recycled row toggles the item it now shows rather than the one it showed
		 * before.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(ManageStocksActivity.this)
						.inflate(R.layout.manage_stock_list_item, null);
			TextView stockName = (TextView) convertView
					.findViewById(R.id.stockname);
			TextView stockcode = (TextView) convertView
					.findViewById(R.id.stockcode);


			final ImageView selectTV = (ImageView) convertView
					.findViewById(R.id.state);

			final MStock mstk = mStocks.get(position);

			final int indexT = position;
			selectTV.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					if (mstk.selected)
						mstk.selected = false;
					else
						mstk.selected = true;
					// `mstk` is already the element at `indexT`, so `set` stores the same object
					// back; `notifyDataSetChanged` redraws the row and swaps the icon between `ok`
					// and `ok_`.
					mStocks.set(indexT, mstk);
					notifyDataSetChanged();

				}

			});

			// A failure while binding is logged with its position, and the row is returned partly
			// filled instead of crashing the list.
			try {
				stockcode.setText(((MStock) getItem(position)).stock
						.getStockCode());
				stockName.setText(((MStock) getItem(position)).stock
						.getStockName());

				if (mStocks.get(position).selected) {
					selectTV.setImageResource(R.drawable.ok);

				} else {
					selectTV.setImageResource(R.drawable.ok_);

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("p5w_app", "Exception:" + position);
			}
			return convertView;
		}
	}

	/**
	 * Pairs a stock with its tick state; `selected` starts false, so every row is unticked after
	 * `onResume` rebuilds the list.
	 */
	private class MStock {
		Stock stock;
		boolean selected;
	}

	Vector<MStock> mStocks;
	StocksAdapter m_adapter;

	ListViewInterceptor m_listView;
	TextView btn_delTv;

	/**
	 * On restore, the shared vector is reloaded from the record store before `onResume` reads it.
	 * `mStocks` and the adapter are created before `FindViews` because that method hands the
	 * adapter to the list.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_stocks);
		if (savedInstanceState != null)
			AppInfo.myStockVec = RecordStoreManager.getInstance()
					.getAllReadRecord();
		mStocks = new Vector<MStock>();
		m_adapter = new StocksAdapter();

		FindViews();
		InitData();
	}

	/**
	 * Rebuilds `mStocks` in the same order as `AppInfo.myStockVec`, so an index means the same
	 * stock in both vectors, which `drop` relies on; earlier ticks are lost.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Vector<Stock> vec = AppInfo.myStockVec;
		mStocks.clear();
		for (int i = 0; i < vec.size(); i++) {
			MStock mstk = new MStock();
			mstk.stock = vec.elementAt(i);
			mStocks.add(mstk);
		}
		m_adapter.notifyDataSetChanged();
	}

	private void FindViews() {
		findTitleVies();

		m_listView = (ListViewInterceptor) this.findViewById(R.id.stocklist);
		m_listView.setDropListener(onDrop);
		m_listView.setAdapter(m_adapter);
		btn_delTv = (TextView) findViewById(R.id.btn_del);
		btn_delTv.setOnClickListener(this);

	}

	private void InitData() {
		InitTitle();
	}

	private void InitTitle() {

		titleTV.setText("自选股");
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView
				.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ManageStocksActivity.this.finish();
				KeyEvent kevent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				ManageStocksActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, kevent);
			}

		});

	}
	
	// Keeps the saved stock order in sync with the dragged list order
	private ListViewInterceptor.DropListener onDrop = new ListViewInterceptor.DropListener() {
		// Removes first and then inserts, so `to` is an index into the shortened list. For
		// example, with [A,B,C], `drop(0,2)` gives [B,C] and then [B,C,A], in both vectors.
		@Override
		public void drop(int from, int to) {
			Stock stk = AppInfo.myStockVec.elementAt(from);
			AppInfo.myStockVec.remove(from);
			AppInfo.myStockVec.add(to, stk);
			MStock stock = mStocks.get(from);
			mStocks.remove(from);
			mStocks.add(to, stock);
			m_adapter.notifyDataSetChanged();
			new SaveDataBase().start();
		}
	};

	private synchronized void saveSort() {
		// Deletes everything and reinserts in list order, so the stored order matches the screen.
		// One save at a time, each from a copy of the list taken when it starts, so a later edit
		// is written by the later save.
		Vector<Stock> vec = new Vector<Stock>(AppInfo.myStockVec);
		RecordStoreManager.getInstance().deleteRecordAll();
		for (int i = 0; i < vec.size(); i++) {
			Stock stk = vec.elementAt(i);
			RecordStoreManager.getInstance().insertRecord(stk.getStockCode(),
					stk.getMarketID(), stk.getStockName());
		}
		// The store is closed after each full rewrite, and every call reaches it again through
		// `getInstance`.
		RecordStoreManager.getInstance().close();
	}

	 /**
	  * First scans all rows, collecting ticked ones into `delVec` and building both code lists,
	  * then removes the ticked rows. Switch 0 adds its postfix once to `allcodes`. Switches from 1
	  * upward add code+postfix per stock, so stock 600000 with switches 1 and 2 on adds two
	  * entries. Stocks for which `initStkCode` is true add nothing.
	  */
	 public void onClick(View v) {
		if (v.getId() == R.id.btn_del) {
			int count = 0;
			String alldelcodes = "";
			String allcodes = "";

			Vector<MStock> delVec = new Vector<MStock>();
			if (AppInfo.pushSwitchStatus.get(0).booleanValue()) {
				allcodes = allcodes + AppInfo.pushSwitchPostfix[0] + ",";
			}
			isNetworkConnected();
			for (int i = 0; i < mStocks.size(); i++) {
				final String code = mStocks.elementAt(i).stock.getStockCode();
				final String marketId = mStocks.elementAt(i).stock.getMarketID();
				boolean isInitStkCode = StocksDetailsActivity.initStkCode(code, marketId);
				if (mStocks.elementAt(i).selected) {
					delVec.add(mStocks.elementAt(i));
					count++;
					if (AppInfo.pushSwitchStatus != null && !isInitStkCode) {
						for(int j = 1; j < AppInfo.pushSwitchStatus.size(); j++) {
							if (AppInfo.pushSwitchStatus.get(j).booleanValue()) {
								alldelcodes = alldelcodes + mStocks.elementAt(i).stock.getStockCode() +  AppInfo.pushSwitchPostfix[j] + ",";
							}
						}
					}
				} else {
					if (AppInfo.pushSwitchStatus != null && !isInitStkCode) {
						for(int j = 1; j < AppInfo.pushSwitchStatus.size(); j++) {
							if (AppInfo.pushSwitchStatus.get(j).booleanValue()) {
								allcodes = allcodes + mStocks.elementAt(i).stock.getStockCode() +  AppInfo.pushSwitchPostfix[j] + ",";
							}
						}
					}
				}
			}

			if (count > 0) {

				// Removal is by object, not index, so deleting earlier entries does not shift
				// which later ones are removed.
				for (int i = 0; i < delVec.size(); i++) {
					mStocks.remove(delVec.elementAt(i));
					AppInfo.myStockVec.removeElement(delVec.elementAt(i).stock);
				}
				m_adapter.notifyDataSetChanged();

				Toast.makeText(this, "删除自选股成功", Toast.LENGTH_SHORT).show();

				// Saves only after the shared vector has lost the deleted stocks, since `saveSort`
				// copies that vector.
				new SaveDataBase().start();

			}
			// Drops the trailing comma each appended entry leaves.
			if (alldelcodes != null && alldelcodes != "" ) {
				alldelcodes = alldelcodes.substring(0, alldelcodes.length() -1);
			}
			if (allcodes != null && allcodes != "" ) {
				allcodes = allcodes.substring(0, allcodes.length() -1);
			}
			// Called on every delete tap, even with nothing ticked, in which case either string
			// may still be empty.
			StocksDetailsActivity.unsubscribeOptionStock(getApplicationContext(), alldelcodes, allcodes);
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) { // 判断是否有网络
			if (activeNetInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}
}
