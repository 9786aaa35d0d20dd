/*
 * Links one HttpTools request to the caller's ReceiveData listener under its NetEng id. Each
 * outcome callback forwards to the listener and then calls removeSelf, so the registry drops the
 * entry.
 */
package com.galbetor.http;

public class NetEngItem{
	private int mIndex;
	private HttpTools mHttpTools;
	private ReceiveData mListener;
	private final String ENCODE_FORMAT = "utf-8";
	// 构造
	protected NetEngItem(int index, String url, byte[] data, ReceiveData listener, String a_sProxyInfo) {
		mIndex = index;
		mListener = listener;
	
		mHttpTools = new HttpTools(url, data, this, a_sProxyInfo);
	}
	
	// 构造
	protected NetEngItem(int index, String url, byte[] data, ReceiveData listener, String a_sProxyInfo, boolean isGet){
		mIndex = index;
		mListener = listener;
		
		mHttpTools = new HttpTools(url, data, this, a_sProxyInfo, isGet);
		
	}

	// 开始连接
	public void startConnection() {
		mHttpTools.start();
	}
	
	/**
	 * Uses the text path over HttpClient, decoding with UTF-8.
	 */
	public void startConnection(String url) {
		mHttpTools.requestData(url, ENCODE_FORMAT);
	}

	// 取消连接
	public void cancelConnection() {
		mHttpTools.cancel();
	}

	// 错误
	public void error() {
		mListener.error();
		removeSelf();
	}

	// 收到数据
	public void receiveData(byte[] bData) {
		// A null payload is reported to the listener as error() instead of data.
		if(bData!=null)
		{
			mListener.receiveData(bData);
		}else{
			mListener.error();
		}
		removeSelf();
	}
	
	// 收到数据
	public void receiveData(String StrData) {
		if(StrData!=null)
		{
			mListener.receiveData(StrData);
		}else{
			mListener.error();
		}
		removeSelf();
	}

	// 时间超时了
	public void timeOut() {
		mListener.timeOut();
		removeSelf();
	}

	// 已经被取消了
	public void cancel() {
		mListener.cancel();
		removeSelf();
	}

	// 自己移除自己
	public void removeSelf() {
		NetEng.removeConnection(mIndex);
	}
}
