/*
 * Requests either prices for a list of stocks or detailed info for one stock, chosen by
 * isSingleStockFlag at construction, and decodes the JSON reply into StockPriceInfo objects. The
 * single path fills one object from the info block and scales several fields. The list path builds
 * one object per JSON key, then reorders them to follow AppInfo.myStockVec. An empty body yields
 * an empty result, a parse failure yields only onError, and each string reply or network failure
 * ends with cancelCommand(m_nIndex).
 */
package com.cynetec.quote.command;

import android.util.Log;

import com.galbetor.base.AppInfo;
import com.galbetor.http.NetEng;
import com.galbetor.http.ReceiveData;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetMyStocks extends BaseCommand implements ReceiveData
{	
	private int m_nRequestID = 0;
	private String stockListStr;
	private boolean isSingleStockFlag = false;
	private CommandListener m_commandListener;
	protected CommandGetMyStocks(CommandListener sCommandListener,String a_strStkList,boolean isSingleStock)
	{
		stockListStr="";
		this.m_commandListener=sCommandListener;
		this.stockListStr = a_strStkList;
		this.isSingleStockFlag = isSingleStock;
	}	
	
	/**
	 *  执行查询股票价格命令
	 */
	public void onExecute()
	{
		
		// A null or empty list reports a parameter error, and no request is opened.
		if(stockListStr!=null&&!stockListStr.equals(""))
		{
			// The flag picks the multi-stock prices endpoint or the single-stock info endpoint,
			// with the list string inserted as given.
			if(!isSingleStockFlag)
			{
				String url=String.format("http://hq.quote.example/hq/action.php?m=prices&list=%s",stockListStr);
				m_nRequestID = NetEng.openGetOptionStockConnection(
						url, null, this);
			}
			else
			{
				String url=String.format("http://hq.quote.example/hq/action.php?m=info&a=%s",stockListStr);
				m_nRequestID = NetEng.openGetOptionStockConnection(
						url, null, this);
			}
		}
		else
		{
			m_commandListener.onError("数据参数错误");
		}

	}
	
	
	/**
	 *  取消查询行情命令
	 */
	public void onCancel()
	{
		if (m_nRequestID != 0)
			NetEng.cancelConnection(m_nRequestID);
	}

	@Override
	public void receiveData(byte[] bData) {

	}

	@Override
	public void receiveData(String strData) {

		CommandReceiveData rData=new CommandReceiveData();	
		// An empty body still counts as success: the listener gets a CommandReceiveData with
		// nothing set.
		if (strData.length() <1)
		{
			m_commandListener.onReceive(rData);	
			CommandManager.getInstance().cancelCommand(m_nIndex);
		}else{
			// The final character of the body is dropped before parsing, so a 10-character body
			// parses its first 9 characters.
			String jsonStr=strData.substring(0, strData.length()-1);
			if (isSingleStockFlag)	//返回单个股票信息
			{	
				// A failure here is reported through onError alone, with no onReceive.
				try 
				{
					JSONObject json = new JSONObject(jsonStr);
					
					StockPriceInfo singleSPI = new StockPriceInfo();
					if (json!=null&&!json.isNull("info"))
					{
						JSONObject stockInfo = json.getJSONObject("info");
						
						if (stockInfo!=null)
						{
							// Every value arrives as a string and is parsed to float. A missing
							// key or non-numeric text throws, and the catch then reports a parse
							// error.
							singleSPI.m_fPreClosePrice = Float.parseFloat(stockInfo.getString("lastv"));
							singleSPI.m_fOpenPrice = Float.parseFloat(stockInfo.getString("openv"));
							singleSPI.m_fCurPrice = Float.parseFloat(stockInfo.getString("currv"));
							singleSPI.m_fVol = Float.parseFloat(stockInfo.getString("volume"));
							// amount is scaled by 10000, so "12.5" becomes 125000.
							singleSPI.m_fAmount = Float.parseFloat(stockInfo.getString("amount"))*10000;
							singleSPI.m_fHighPrice = Float.parseFloat(stockInfo.getString("highv"));
							singleSPI.m_fLowPrice = Float.parseFloat(stockInfo.getString("lowv"));
							
							// When zdf is exactly "-100", the change and change percent stay
							// unset. Otherwise zdf is divided by 100, so "2.5" becomes 0.025.
							if (!stockInfo.getString("zdf").equals("-100"))
							{
								singleSPI.m_fDifferRange = Float.parseFloat(stockInfo.getString("zd"));
								singleSPI.m_fRangePercent = Float.parseFloat(stockInfo.getString("zdf"))/100.0f;
							}
							// hsl is likewise turned from a percentage into a fraction by dividing
							// by 100.
							singleSPI.m_fHuanShou = Float.parseFloat(stockInfo.getString("hsl"))/100.0f;
							singleSPI.m_fZhenFu = Float.parseFloat(stockInfo.getString("zf"));
							singleSPI.m_fShiYingLv = Float.parseFloat(stockInfo.getString("syl"));
							singleSPI.m_fOutSideVol = Float.parseFloat(stockInfo.getString("wp"));
							singleSPI.m_fInSideVol = Float.parseFloat(stockInfo.getString("np"));
							// Both market values are scaled by 100000000, so "1.5" becomes
							// 150000000.
							singleSPI.m_fTotalValue = Float.parseFloat(stockInfo.getString("zsz"))*100000000;
							singleSPI.m_fFlowValue = Float.parseFloat(stockInfo.getString("ltsz"))*100000000;																				
						}
					}
					
					// The code and name come from the top-level scode and sname, and are set only
					// when present and not JSON null.
					if (json!=null&&!json.isNull("scode"))
					{
						String mstkCode = json.getString("scode");
						singleSPI.m_StrStockCode = mstkCode;
					}
					
					if (json!=null&&!json.isNull("sname"))
					{
						String mstkName =json.getString("sname");
						singleSPI.m_StrStockName = mstkName;
					}
					rData.setSingleStockInfo(singleSPI);					
				} 
				catch (Exception e) 
				{
					m_commandListener.onError("数据解析错误");
					CommandManager.getInstance().cancelCommand(m_nIndex);
					return;
				}
			}
			else  //获取多只自选股数据
			{
				try {
					Vector<StockPriceInfo> stkPriPriceInfVec = new Vector<StockPriceInfo> ();
					JSONObject json = new JSONObject(jsonStr);

					// Each key is a two-character market ID followed by the code. It maps to an
					// array whose elements 1, 2 and 3 are read as previous close, current price
					// and amount.
					Iterator<String> iterator=json.keys();
					while(iterator.hasNext()){
						String key=iterator.next();	
						JSONArray vals=json.getJSONArray(key);

						double last_price=vals.getDouble(1); 
						double cur_price=vals.getDouble(2);

						StockPriceInfo tempSPI=new StockPriceInfo();
						tempSPI.m_StrStockCode=key.substring(2);
						tempSPI.m_strStockMarketID=key.substring(0, 2);
						
						// The name comes from the matching watch-list entry. With no match it
						// stays unset, and a later match overwrites an earlier one.
						for(int i=0;i<AppInfo.myStockVec.size();i++)	//查找股票名
						{
							String stkCode = AppInfo.myStockVec.elementAt(i).getStockCode();
							String marketId = AppInfo.myStockVec.elementAt(i).getMarketID();
							
							if(tempSPI.m_StrStockCode.equals(stkCode) && tempSPI.m_strStockMarketID.equals(marketId))
							{
								tempSPI.m_StrStockName=AppInfo.myStockVec.elementAt(i).getStockName();	 
							}
						}
						tempSPI.m_fCurPrice=(float) cur_price;
						tempSPI.m_fPreClosePrice=(float)last_price;
						// A zero current price leaves change and percent unset. Otherwise, a
						// previous close of 10.00 and a current price of 10.50 give 0.5 and 0.05.
						if(cur_price!=0){
							tempSPI.m_fDifferRange = (float)(cur_price - last_price);		//涨跌
							tempSPI.m_fRangePercent = (float)((cur_price - last_price)/last_price);
						}
						// Amount is scaled by 10000 as in the single path, and volume is forced to
						// zero because the list reply carries none.
						tempSPI.m_fAmount=(float)vals.getDouble(3)*10000;
						tempSPI.m_fVol =0.0f;
						stkPriPriceInfVec.add(tempSPI); 	//自选股返回列表
					}
					
					// The output follows watch-list order. Watch-list stocks missing from the
					// reply are skipped, reply stocks not on the watch list are dropped, and a
					// duplicated watch-list entry adds the same object twice.
					Vector<StockPriceInfo> mystockVec=new Vector<StockPriceInfo> ();	//对返回数据排序
					for(int i=0;i<AppInfo.myStockVec.size();i++)	//按自选股顺序排列
					{
						String stkCode = AppInfo.myStockVec.elementAt(i).getStockCode();
						String marketId = AppInfo.myStockVec.elementAt(i).getMarketID();
						
						int len=stkPriPriceInfVec.size();
						for(int j=0;j<len;j++)
						{
							if(stkPriPriceInfVec.get(j).m_StrStockCode.equals(stkCode)&&stkPriPriceInfVec.get(j).m_strStockMarketID.equals(marketId))
							{
								mystockVec.add(stkPriPriceInfVec.get(j));
							}
						}
					}
					rData.setOptionStockVec(mystockVec);
				} catch (Exception e) {
					// On failure the error is logged and reported, and the early return keeps
					// onReceive from also firing.
					Log.d("CommandGetMyStocks", "股票数据json格式错误:"+e.toString());
					m_commandListener.onError("数据解析错误");
					CommandManager.getInstance().cancelCommand(m_nIndex);
					return;
				}
			}
			// This is reached only when the chosen branch parsed successfully.
			m_commandListener.onReceive(rData);
			CommandManager.getInstance().cancelCommand(m_nIndex);	
		}
	}

	@Override
	public void timeOut() {
		m_commandListener.onError("网络连接超时");	
		CommandManager.getInstance().cancelCommand(m_nIndex);
	}

	@Override
	public void cancel() {
		m_commandListener.onError("网络连接被取消");	
		CommandManager.getInstance().cancelCommand(m_nIndex);
	}

	@Override
	public void error() {
		m_commandListener.onError("网络连接异常");	
		CommandManager.getInstance().cancelCommand(m_nIndex);
	}
	
	
}
