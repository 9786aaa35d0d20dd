/*
 * Callbacks a caller gives NetEng to learn how a request ended; they are often called from a
 * background thread rather than the caller's.
 */
package com.galbetor.http;

public interface ReceiveData {


	/**
	 * 收到数据
	 * */
	public void receiveData(byte[] bData);

	public void receiveData(String StrData);
	/**
	 * 异常
	 * */
	public void error();

	/**
	 * 时间超时
	 * */
	public void timeOut();

	/**
	 * 被取消了
	 * */
	public void cancel();
}
