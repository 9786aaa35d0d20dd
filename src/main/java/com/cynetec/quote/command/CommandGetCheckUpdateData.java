/*
 * Fetches an update configuration with an HTTP GET and hands the whole byte body, decoded as GBK
 * text, to the listener. Byte replies, timeouts, cancellation and errors each report to the
 * listener and then unregister the command from CommandManager by its index.
 */
package com.cynetec.quote.command;

import com.galbetor.http.NetEng;
import com.galbetor.http.ReceiveData;

/**
 *  检查更新    支持Http请求
 */
public class CommandGetCheckUpdateData extends BaseCommand implements ReceiveData
{	
	private int m_nRequestID = 0;
	private CommandListener m_commandListener;
	protected CommandGetCheckUpdateData(CommandListener sCommandListener)
	{
		this.m_commandListener=sCommandListener;
	}	
	
	/**
	 *  执行检查更新命令
	 */
	public void onExecute()
	{
		// The request ID is kept so onCancel can abort the connection; it stays 0 until a request
		// has been opened.
		m_nRequestID = NetEng.openGetConnection(
				"http://3g.quote.example/config.json", null, this);

	}
	
	/**
	 *  取消检查更新命令
	 */
	public void onCancel()
	{
		if (m_nRequestID != 0)
			NetEng.cancelConnection(m_nRequestID);
	}

	@Override
	public void receiveData(String strData) {
	}

	@Override
	public void receiveData(byte[] bData) {
		
		try {
			CommandReceiveData rData=new CommandReceiveData();
			String a_Str=new String(bData,"GBK");
			rData.setM_strString(a_Str);
			m_commandListener.onReceive(rData);
		} catch (Exception e) {
			e.printStackTrace();
			m_commandListener.onError("数据解析错误");
		}
		// This runs after both success and a parse failure, so the command leaves the registry
		// either way; cancelCommand also calls onCancel.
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
