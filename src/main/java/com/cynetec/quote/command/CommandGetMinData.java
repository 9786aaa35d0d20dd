/*
 * Loads intraday minute data for one stock. It first fetches the stock's single price info through
 * CommandManager, and only then requests the minute series. The JSON reply's info.history array
 * and scode string are fed to MinData, which also gets the saved price info. String replies are
 * parsed here, while timeouts, cancellation and errors report a message and unregister the
 * command.
 */
package com.cynetec.quote.command;

import android.util.Log;

import com.galbetor.http.NetEng;
import com.galbetor.http.ReceiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandGetMinData extends BaseCommand implements ReceiveData
{	
	private int m_nRequestID = 0;
	private String stockCode = "";
	private String stockMarket = "";
	private CommandListener m_commandListener; 
	private String  start;
	private	StockPriceInfo m_stockPriInfo;
	
	protected CommandGetMinData(CommandListener sCommandListener,String a_stkCode,String a_stockMarket,String a_start)
	{
		this.m_commandListener=sCommandListener;
		this.stockCode = a_stkCode;
		this.stockMarket = a_stockMarket;
		this.start = a_start;
	}	
	
	/**
	 *  执行查询分时命令，先取单只股票价格信息再请求分时数据
	 */
	public void onExecute()
	{
		
		// A null or empty code reports a parameter error, and no request is sent.
		if(stockCode!=null&&!stockCode.equals(""))
		{
			CommandManager.getInstance().askSingleStockPriceInfo(
					new CommandListener (){

						@Override
						public void onError(String message) {
							Log.e("quote_app","ERROR:"+message);
							// A failed price lookup is routed into this command's error(), which
							// notifies the outer listener and unregisters this command.
							error();
			
						}

						@Override
						public void onReceive(CommandReceiveData data) {
							m_stockPriInfo = data.getSingleStockInfo();
							requestMinData();
						}
						
					},stockMarket+stockCode);						
				
		}
		else
		{
			m_commandListener.onError("数据参数错误");
		}
	}
	
	private void requestMinData()
	{
		
		String marketStkCode = stockMarket+stockCode;
		
		// The symbol is market plus code concatenated, for example "xx" and "000001" become
		// "xx000001".
		String url=String.format("http://hq.quote.example/hq/action.php?m=quick&a=%s",marketStkCode);
		
		m_nRequestID = NetEng.openGetOptionStockConnection(
				url, null, this);   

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
		// contentArray stays null, and stockcode stays empty, when info.history or scode is absent
		// or JSON null; upackJasonArray then receives those values.
		JSONArray contentArray=null;
		String stockcode  ="";
		try{
			
			CommandReceiveData rData=new CommandReceiveData();	
			JSONObject jsonObject= new JSONObject(strData);
			if (!jsonObject.isNull("info"))
			{
				JSONObject js= jsonObject.getJSONObject("info");
				if (!js.isNull("history"))
				{
					contentArray =js.getJSONArray("history");
				}
				
			}
			
			if (!jsonObject.isNull("scode"))
			{
				stockcode = jsonObject.getString("scode");
			}
			
			MinData mData=new MinData();
			mData.upackJasonArray(contentArray,stockcode);
			rData.setMinData(mData);
			rData.setSingleStockInfo(m_stockPriInfo);
			mData.singlePriceInfo=m_stockPriInfo;
			m_commandListener.onReceive(rData);
						
		}catch(JSONException e){
			e.printStackTrace();
			m_commandListener.onError("数据解析错误");
		}
		
		CommandManager.getInstance().cancelCommand(m_nIndex); 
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
