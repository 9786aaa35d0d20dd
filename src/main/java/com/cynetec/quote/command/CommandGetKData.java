/*
 * Loads K-line data for one stock in two steps. It first asks CommandManager for the stock's
 * single price info, and only inside that callback does it open the K-line request. The saved
 * price info in m_stockPriInfo is attached both to the reply and to the parsed KData, so
 * requestKData must not run before it arrives. Results may come as a JSON array string or as a
 * binary frame, and each path reports to the listener and then unregisters the command.
 */
package com.cynetec.quote.command;

import android.util.Log;

import com.galbetor.http.NetEng;
import com.galbetor.http.ReceiveData;

import org.json.JSONArray;

/**
 *  查询K线行情    支持Http请求
 */
public class CommandGetKData extends BaseCommand implements ReceiveData
{	
	private int m_nRequestID = 0;
	private String stockCode="";
	private String stockMarket="";
	private CommandListener m_commandListener;
	private String  start;
	private String  funcnoCycle;
	private String  count;
	private String  cycleflag;
	private StockPriceInfo m_stockPriInfo;

	protected CommandGetKData(CommandListener sCommandListener,String a_stkCode,String a_stockMarket,String a_start,String a_funcnoCycle,String a_count,String a_cycleflag)
	{
		this.m_commandListener=sCommandListener;
		this.stockCode = a_stkCode;
		this.stockMarket = a_stockMarket;
		this.start = a_start;
		this.funcnoCycle = a_funcnoCycle;
		this.count = a_count;
		this.cycleflag = a_cycleflag;
	}	
	
	/**
	 *  执行查询K线命令，先取单只股票价格信息再请求K线数据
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
							// A failed price lookup goes through this command's own error(), which
							// tells the outer listener and unregisters this command.
							error();					
						}

						@Override
						public void onReceive(CommandReceiveData data) {
							
							m_stockPriInfo = data.getSingleStockInfo();
							requestKData();
				
						}
						
					},stockMarket+stockCode);	
		}
		else
		{
			m_commandListener.onError("数据参数错误");
		}

	}
	
	
	private void requestKData()
	{

		// The symbol is market followed by code, so market "xx" and code "000001" give "xx000001";
		// count and cycleflag are inserted exactly as given.
		String url=String.format("http://hq.quote.example/hq/action.php?m=kline&count=%s&a=%s&b=%s",count,stockMarket+stockCode,cycleflag);
		
		
		// The ID is saved so onCancel can abort this second request.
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
	public void receiveData(String strData) {

		try {
			JSONArray jsonArray=new JSONArray(strData);					
			CommandReceiveData rData=new CommandReceiveData();			
			KData mData=new KData();
			mData.upackJSArray(jsonArray);
			rData.setSingleStockInfo(m_stockPriInfo);
			mData.singlePriceInfo=m_stockPriInfo;
			rData.setKData(mData);
			m_commandListener.onReceive(rData);
		} catch (Exception e) {
			e.printStackTrace();
			m_commandListener.onError("数据解析错误");
		}
		CommandManager.getInstance().cancelCommand(m_nIndex);
		
		
	}

	@Override
	public void receiveData(byte[] bData) {

		int nStartPos = 0;
		// The binary frame begins with four 4-byte little-endian ints, and only the second, the
		// return code, is used. KData is then unpacked from offset 16.
		try {

			BytesTools.readInt(bData, nStartPos);
			nStartPos +=4;
			int rResult=BytesTools.readInt(bData, nStartPos);  //rTurnCode
			nStartPos +=4;
			BytesTools.readInt(bData, nStartPos);

			nStartPos +=4;
			BytesTools.readInt(bData, nStartPos);

			nStartPos +=4;
			// A non-zero return code is reported as a receive error and the body is not parsed.
			if(rResult==0){
				CommandReceiveData rData=new CommandReceiveData();
				KData mData=new KData();
				mData.unpack(bData,nStartPos);
				rData.setKData(mData);
				rData.setSingleStockInfo(m_stockPriInfo);
				mData.singlePriceInfo=m_stockPriInfo;
				m_commandListener.onReceive(rData);
			}else{
				m_commandListener.onError("数据接收错误");	
			}

		} catch (Exception e) {
			e.printStackTrace();
			m_commandListener.onError("数据解析错误");
		}
		
		// The command unregisters after success, a return-code error or a parse failure alike.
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
