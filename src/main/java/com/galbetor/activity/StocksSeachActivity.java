/*
 * Lets the user look up stocks by a code or pinyin prefix, typed on a custom on-screen keyboard,
 * and then either open the picked stock or add it to the shared watch list in AppInfo.myStockVec.
 * Each text change queries the local qdic.db dictionary, refills stockRecoder and attaches a new
 * ImageViewAdapter that reads that same vector. The isask and isinteraction extras, read once in
 * onCreate, decide where a tap leads (AskActivity, StocksInfoDetailsActivity or
 * StocksDetailsActivity) and whether the add button shows. Keyboard events arrive through OnAction
 * with type 8, and doKeyBoardAction copies the keyboard's buffer into the EditText, which triggers
 * the query. Codes are uploaded on stop and the database is closed on destroy.
 */
package com.galbetor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;
import com.galbetor.myviews.keyboard.ChangeCodeLayout;

import java.util.Vector;

public class StocksSeachActivity extends GtActivity
	implements OnItemClickListener,TextWatcher,AppOper
{
	/**
	 * Search results in query order, shared by reference with ImageViewAdapter, so list positions
	 * map directly to indexes here and it must be refilled before a redraw or a new adapter.
	 */
	private Vector<Stock> stockRecoder = new Vector<Stock>();
	ImageViewAdapter simperAdapter;
	ListView listView;
	private LinearLayout m_keyboardLayout;
	private EditText editText;	
	private SQLiteDatabase dataBase ;
	/**
	 * From the isask extra; when true, a picked stock opens AskActivity and the add button is
	 * hidden.
	 */
	private boolean mIsAsk = false;
	/**
	 * From the isinteraction extra; onItemClick checks it after mIsAsk, so if both are true the
	 * ask path wins.
	 */
	private boolean mIsInteraction = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mIsAsk = bundle.getBoolean("isask", false);
			mIsInteraction = bundle.getBoolean("isinteraction", false);
		}
		setContentView(R.layout.lookup_stock_layout);
		
		// In ask or interaction mode the watch list is left as is; otherwise AppInfo.myStockVec is
		// reloaded from RecordStoreManager, but only when re-created from saved state, before
		// isMyStock reads it.
		if (mIsInteraction || mIsAsk)
		{
			// 先不读自选股
		}
		else
		{
			if (savedInstanceState != null)
			{
				AppInfo.myStockVec = RecordStoreManager.getInstance().getAllReadRecord();
			}			
		}
		FindViews();
		InitData();
		
		editText = (EditText) findViewById(R.id.StockInput);
		editText.addTextChangedListener(StocksSeachActivity.this);
		editText.requestFocus();
		// The touch goes to the EditText's own handler while the input type is briefly TYPE_NULL,
		// so the cursor moves without the system soft keyboard opening; the caret is then forced
		// to the end and the event is consumed.
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = editText.getInputType(); // backup the input type
				editText.setInputType(InputType.TYPE_NULL); // disable soft
														// input
				editText.onTouchEvent(event); // call native handler
				editText.setInputType(inType); // restore input type
				editText.setSelection(editText.getText().length());

				return true; // consume touch even
			}
		});
		// Tapping the field shows the custom keyboard again after key 5 in doKeyBoardAction has
		// hidden it.
		editText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_keyboardLayout.setVisibility(View.VISIBLE);
			}
		});
		listView = (ListView) findViewById(R.id.ListView_Stock_LookUp);
		listView.setOnItemClickListener(StocksSeachActivity.this);
		// Builds the custom keyboard sized from activityWid and activityHei and binds it to the
		// keyboard container.
		initMyKeyBoard();
	}
	
	@Override
	protected void onStop()
	{
		// Runs on every stop, including right after a stock is picked and finish is called; it
		// passes the application context rather than this activity.
		super.onStop();
		String allCodes = StocksDetailsActivity.getAllCodes();
		StocksDetailsActivity.upLoadStockToServer(getApplicationContext(), allCodes);		
	}
	
	private void FindViews()
	{
		findTitleVies();
		// The clear control reuses the keyboard path: OnAction(8, 8) reaches doKeyBoardAction with
		// key 8, which empties both the keyboard buffer and the EditText.
		findViewById(R.id.clearEditTextTv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnAction(8, 8);
			}
		});
	}
	
	private void InitData()
	{		
		InitTitle();
	}
	
	private void InitTitle()
	{
		titleTV.setText("自选股");		
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View paramView) 
			{
				// finish runs first, then a synthetic KEYCODE_BACK key-up is passed to onKeyDown,
				// so any back handling there also runs.
				finish();
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
	}
	
	/**
	 * Redraws or clears the results on the main thread. An obj of "DataSetChanged" only redraws;
	 * any other message empties stockRecoder and redraws, and this clear branch does nothing
	 * before the first adapter exists. onTextChanged sends what=0 with no obj when the text
	 * becomes empty.
	 */
	private Handler clearListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if ("DataSetChanged".equals(msg.obj)) 
			{
                 simperAdapter.notifyDataSetChanged();
			} 
			else 
			{
				if(simperAdapter != null)
				{
					stockRecoder.removeAllElements();
					simperAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	/**
	 * A fresh adapter is made on each call and kept in simperAdapter for clearListHandler; the add
	 * button shows only in plain watch-list mode, so it is false when the screen is opened with
	 * isask=true.
	 */
	private ImageViewAdapter getListAdapter()
	{
		simperAdapter = new ImageViewAdapter();
		simperAdapter.SetIsShowPlusBtn(!mIsAsk && !mIsInteraction);
		return simperAdapter;
	}
	
	
	
	/**
	 * Called by the list and, with position 0 and null views, by keyboard key 15. In that key-15
	 * case, a position past the results means the list is empty, and the error text depends on
	 * whether anything was typed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		if(stockRecoder!=null)
		{
			if (position < stockRecoder.size())
			{
				Stock sr = stockRecoder.elementAt(position);
				if(mIsAsk == true)
				{
					gotoAsk(sr.getStockName(),sr.getStockCode());
				}
				else if(mIsInteraction)
				{
					gotoInteraction(sr.getStockName(), sr.getStockCode());
				}
				else
				{
					gotoMinChart(sr.getStockName(),sr.getStockCode(),sr.getMarketID());
				}
			}
			else
			{
				if(editText.getText().length() > 0)
					showErrorDialog("您输入的代码或拼音未找到对应的股票");
				else
					showErrorDialog("请输入股票代码或拼音");
			}	
		}
	}
	
	/**
	 * 前往分时图
	 * @param name  股票名称
	 * @param code  股票代码
	 */
	public void gotoMinChart(String name,String code,String market)
	{
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("stockName",name);
		mBundle.putString("stockCode",code);
		mBundle.putString("stockMarket",market);
		intent.putExtras(mBundle);
		// Calling finish after startActivity drops the search screen, so going back from the
		// details screen skips it.
		intent.setClass(this, StocksDetailsActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 
	 *@param name 问股股票
	 *@param code 问股股票代码
	 */
	public void gotoAsk(String name,String code)
	{					
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("stockName",name);
		mBundle.putString("stockCode",code);
		intent.putExtras(mBundle);
		intent.setClass(this, AskActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	public void gotoInteraction(String name, String code)
	{
		// Unlike the other two targets, this leaves the search screen open; the market is passed
		// empty and selcetindex is fixed at 20003.
		Intent intent = new Intent();
		intent.setClass(StocksSeachActivity.this, StocksInfoDetailsActivity.class);
		 Bundle bun = new Bundle();
         bun.putInt("selcetindex", 20003);
         bun.putBoolean("havePriceFlag", false);
         bun.putString("stockCode", code);
         bun.putString("stockMarket","");
         bun.putString("stockName", name);
         intent.putExtras(bun);
         startActivity(intent);
	}
	
	@Override
	protected void onDestroy()
	{
		// dataBase is opened lazily in onTextChanged, so it is still null if nothing was ever
		// typed.
		if( dataBase != null)
		{
			dataBase.close();
		}
		super.onDestroy();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
				
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
				
	}

	/**
	 * Runs on every edit, including setText from doKeyBoardAction. Non-empty text is matched as a
	 * prefix of stockCode or StockPY; for example "60" binds "60%" for both, and at most 100 rows
	 * come back, sorted by code. Empty text posts the clear message instead. Any exception is only
	 * printed.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{
		try
		{
			String strContent = s.toString();
			if(strContent.length()>0)
			{
				// Opens, or creates, qdic.db under the app's data directory on first use or after
				// it was closed; it then stays open until onDestroy.
				if(null == dataBase || !dataBase.isOpen())
					dataBase = SQLiteDatabase.openOrCreateDatabase("/data/data/"+getPackageName()+"/qdic.db",null);
				
				// Emptied before each query, so results never build up across keystrokes.
				stockRecoder.removeAllElements();
				String sql = "SELECT * FROM dicTab WHERE stockCode like ? OR StockPY like ? order by stockCode limit 0,100";
				Cursor oCursor1 = dataBase.rawQuery(sql, new String[] {strContent+"%", strContent+"%"});
				
				oCursor1.moveToFirst();  
		        while(!oCursor1.isAfterLast())
		        {  
		        	Stock ss = new Stock();
		        	// Each column is copied only when getColumnIndex returns a value above 0; a
		        	// missing column (-1) leaves that Stock field unset.
		        	int market = oCursor1.getColumnIndex("marketId");
		        	if(market>0)
		        		ss.setMarketID(oCursor1.getString(market));
		        	int codeID = oCursor1.getColumnIndex("stockCode");
		        	if(codeID>0) 
		        		ss.setStockCode(oCursor1.getString(codeID)) ;
		        	
		        	int nameID = oCursor1.getColumnIndex("stockName");
		        	if(nameID>0)
		        		ss.setStockName(oCursor1.getString(nameID));
		        	
		        	int pinyin = oCursor1.getColumnIndex("StockPY");
		        	if(pinyin>0)
		        		ss.setStockPinyin(oCursor1.getString(pinyin));
		        	
		        	stockRecoder.addElement(ss);
		        	oCursor1.moveToNext();  
		        }
		        String[] shows = new String[stockRecoder.size()] ;
		       for(int i=0; i<stockRecoder.size(); i++)
		       {
		    	   shows[i] = stockRecoder.elementAt(i).getStockCode()+" "+stockRecoder.elementAt(i).getStockName() +" "+ stockRecoder.elementAt(i).getStockPinyin();		    	   
		       }
				// A new adapter is set after every query instead of notifying the old one; it
				// reads stockRecoder directly.
				listView.setAdapter(getListAdapter());
				oCursor1.close();
			}
			else
			{
				clearListHandler.sendEmptyMessage(0);
			}						
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}	
	
    /**
     * Draws stockRecoder rows with name, code and an add button whose image shows watch-list
     * membership; it holds no copy of the data, so getCount and getItem follow the vector's
     * current contents.
     */
    class ImageViewAdapter extends BaseAdapter {

		private boolean mIsShowPlusBtn = false;

		public Vector<Stock> getList()
		{
			return stockRecoder;
		}
		

		public void SetIsShowPlusBtn(boolean aIsShowPlusBtn) 
		{
			this.mIsShowPlusBtn = aIsShowPlusBtn;
		}
    	

		@Override
		public int getCount() {
			return (null == stockRecoder) ? 0 : stockRecoder.size();
		}

		@Override
		public Object getItem(int position) {
			return (null == stockRecoder) ? null : stockRecoder.elementAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are not used; onItemClick works from the position.
			return 0;
		}

		@Override
		public View getView(final int a_position, View convertView, ViewGroup parent) 
		{
			// Rows are recycled, so every piece of view state below (text, visibility, image,
			// listener) is set again on each call.
			View row = convertView;
			if (row == null) 
			{
				row = getLayoutInflater().inflate(R.layout.item_list_query, parent, false);
			}
			// 取得Item中的TextView 
			TextView stockInfo = (TextView) row.findViewById(R.id.item_text);
			TextView stockCode = (TextView) row.findViewById(R.id.item_text_code);
			
			stockInfo.setText(((Stock) getItem(a_position)).getStockName());
			stockCode.setText(((Stock) getItem(a_position)).getStockCode());
			// 取得Item中的Button    
			final ImageView plusBtn = (ImageView) row.findViewById(R.id.item_imageplus);		
			if(mIsShowPlusBtn)
			{
				plusBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				plusBtn.setVisibility(View.GONE);
			}
			final Stock sr = stockRecoder.elementAt(a_position);
			// Membership needs both code and market to match; a stock already held gets the held
			// image and no click action.
			if(isMyStock(sr.getStockCode(), sr.getMarketID()))
			{
				plusBtn.setImageResource(R.drawable.item_imageper);
				// A reused row may still hold the add listener of the stock it showed before.
				plusBtn.setOnClickListener(null);
			}
			else
			{
				plusBtn.setImageResource(R.drawable.item_imageplus);
				// The listener reads the stock by position from stockRecoder at click time, not
				// when the row is drawn.
				plusBtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (stockRecoder != null) {
							final Stock sr = stockRecoder.elementAt(a_position);
							addToMystock(sr ,plusBtn);
							
						}
					}
				});
			}

			return row;
		}
	
		private void addToMystock(Stock sr, ImageView v) {
			// On success the held image replaces the add image and the listener is dropped, so
			// this row cannot add the same stock again; on failure the button is left as it was.
			boolean result = addToMyStock(sr.getStockCode(), sr.getMarketID(), sr.getStockName());
			if(result)
			{	
				v.setImageResource(R.drawable.item_imageper);
				v.setOnClickListener(null);
				Toast.makeText(StocksSeachActivity.this, "自选股添加成功", Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	/**
	 * Callback from ChangeCodeLayout, registered through setListener; only type 8 is handled, and
	 * arg carries the key code as an Integer.
	 */
	@Override
	public void OnAction(int type, Object arg) 
	{
		if(type == 8)
		{
			doKeyBoardAction(arg);
		}
	}	
	private ChangeCodeLayout m_ChangeCodeLayout = null;
	private void initMyKeyBoard() 
	{
		if (null == m_ChangeCodeLayout) 
		{
			// Created once. The height is 40% of activityHei and the last argument is 2%, so an
			// activityHei of 1000 gives 400 and 20.
			m_ChangeCodeLayout = new ChangeCodeLayout(this,
					activityWid,
					activityHei * 40 / 100, activityHei * 2 / 100);
		}

		m_keyboardLayout = (LinearLayout) findViewById(R.id.keyboard);		
		// Consumes every touch on the keyboard container so that none pass on to other views.
		m_keyboardLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		m_ChangeCodeLayout.setListener(this);
		m_ChangeCodeLayout.setLinearLayout(m_keyboardLayout);
		m_ChangeCodeLayout.setShow(true);
	}
	private void doKeyBoardAction(Object type) 
	{
		// arg must be an Integer. Keys 999, 2 and any unlisted code copy the keyboard buffer into
		// the EditText with the caret at the end, which fires onTextChanged; 15 opens the first
		// result, 5 hides the keyboard, 6 does nothing, and 8 clears both the buffer and the
		// field.
		int aType = (Integer) type;
		String str;
		if (aType == 999 || aType == 2)
		{
			str = m_ChangeCodeLayout.getMessage();
			editText.setText(str);
			editText.setSelection(str.length());
		} 
		else if (aType == 15) 
		{
			onItemClick(null,null, 0, 0);
		} 
		else if (aType == 5) 
		{
			if (null !=m_keyboardLayout) 
			{
				m_keyboardLayout.setVisibility(View.GONE);
			}
		} 
		else if (aType == 6) 
		{
			// this key leaves the input field unchanged
		} 
		else if (aType == 8) 
		{
			m_ChangeCodeLayout.setMessage("");
			editText.setText("");
			editText.setSelection("".length());
		} 
		else 
		{
			str = m_ChangeCodeLayout.getMessage();			
			editText.setText(str);
			editText.setSelection(str.length());
		}
	}
	
	/**
	 * Linear scan of AppInfo.myStockVec in which both code and market must be equal, so the same
	 * code under another market does not match; a_market must be non-null because equals is called
	 * on it.
	 */
	private boolean isMyStock(String a_code, String a_market) 
	{
		boolean result = false;
		for (int i = 0; i < AppInfo.myStockVec.size(); i++) 
		{
			if (a_market.equals(AppInfo.myStockVec.elementAt(i)
					.getMarketID())
					&& a_code.equals(AppInfo.myStockVec.elementAt(i)
							.getStockCode())) 
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Works only while the list holds fewer than AppInfo.MYSTOCK_MAX_COUNT entries; otherwise it
	 * shows a dialog and returns false. The stock goes into the in-memory vector before the
	 * database insert, so it stays there even if insertRecord returns false or throws, and
	 * exceptions leave the result false.
	 */
	private boolean addToMyStock(String a_code, String a_market,
			String a_name) 
	{
		boolean result = false;
		if (AppInfo.myStockVec.size() < AppInfo.MYSTOCK_MAX_COUNT)
		{
			try 
			{
				Stock stk = new Stock();
				stk.setMarketID(a_market);
				stk.setStockCode(a_code);
				stk.setStockName(a_name);
				AppInfo.myStockVec.add(stk);
				result = RecordStoreManager.getInstance().insertRecord(
						a_code, a_market, a_name);
				// The record store is closed after every insert.
				RecordStoreManager.getInstance().close();
			} 
			catch (Exception e)
			{
			}
		} 
		else
		{
			showErrorDialog("已超过最大数量");
		}
		return result;
	}
}
