/*
 * Static registry that gives each request an integer id and keeps its NetEngItem in a table until
 * the item removes itself on an outcome, letting callers cancel one request or all of them. The
 * proxy given to setProxyInfo applies to requests opened after the call.
 */
package com.galbetor.http;

import java.util.Enumeration;
import java.util.Hashtable;

public class NetEng {

	private static Hashtable<Integer, NetEngItem> m_netItems = new Hashtable<Integer, NetEngItem>();
	private static int index = 0;
	private static String m_sProxy = "";
	
	public static void setProxyInfo(String a_sProxy)
	{
		m_sProxy = a_sProxy == null ? "" : a_sProxy;
	}
	
	// 打开连接
	public static int openConnection(String url, byte[] data, ReceiveData listener) {
		// The id returned is the counter before the increment; when it reaches Integer.MAX_VALUE -
		// 1 it restarts at 0, so the counter never overflows.
		if (index + 1 == Integer.MAX_VALUE) {
			index = 0;
		}
		NetEngItem netItem = new NetEngItem(index, url, data, listener, m_sProxy);
		m_netItems.put(index, netItem);
		netItem.startConnection();
		return index++;
	}

	/**
	 * 打开get连接
	 * */
	public static int openGetConnection(String url, byte[] data, ReceiveData listener) {
		if (index + 1 == Integer.MAX_VALUE) {
			index = 0;
		}
		NetEngItem netItem = new NetEngItem(index, url, data, listener, m_sProxy, true);
		m_netItems.put(index, netItem);
		netItem.startConnection();
		return index++;
	}
	
	/**
	 * 请求期权股票数据
	 */
	public static int openGetOptionStockConnection(String url, byte[] data, ReceiveData listener) {
		if (index + 1 == Integer.MAX_VALUE) {
			index = 0;
		}
		NetEngItem netItem = new NetEngItem(index, url, data, listener, m_sProxy, true);
		m_netItems.put(index, netItem);
		// Takes the HttpClient text path, which gets the URL as a parameter.
		netItem.startConnection(url);
		return index++;
	}

	public static void cancelConnection(int requestid) {
		if (requestid >= 0) {
			NetEngItem netItem = m_netItems.get(requestid);
			if (netItem != null) {
				netItem.cancelConnection();
			}
			// The entry is removed at once, before the worker thread sees the flag, so the item's
			// later removeSelf finds nothing to remove.
			m_netItems.remove(requestid);
		}
	}

	public static void cancelAll() {
		Enumeration<NetEngItem> items = m_netItems.elements();
		if (items != null) {
			while (items.hasMoreElements()) {
				NetEngItem item = items.nextElement();
				// NetEngItem.cancel() reports cancellation to the listener right away rather than
				// setting the flag on the running HttpTools.
				item.cancel();
			}
		}
		index = 0;
	}

	protected static void removeConnection(int requestid) {
		if (m_netItems.containsKey(requestid)) {
			m_netItems.remove(requestid);
		}
	}
}
