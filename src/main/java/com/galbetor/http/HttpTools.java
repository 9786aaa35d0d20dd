/*
 * Runs one HTTP request on a background thread and reports how it ended to the owning NetEngItem
 * through receiveData, error, timeOut or cancel. start() sends a GET or POST, either directly or
 * through a proxy URL, reads the whole body, and un-gzips it for POST before handing it over.
 * mStatus is shared by the request thread, the TimeOutMointor timer task and cancel(), and the
 * request thread checks it at several points to decide whether to go on. requestData is a separate
 * path that POSTs with Apache HttpClient and delivers the body as text.
 */
package com.galbetor.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTools {

	/**
	 * States held in mStatus; the timer may declare a timeout only while the state is still
	 * STATUS_START.
	 */
	private final static int STATUS_START = 1;
	private final static int STATUS_OK = 2;
	private final static int STATUS_TIME_OUT = 3;
	private final static int STATUS_CANCELLED = 4;
	private final static int STATUS_FAILED = 5;
	
	/**
	 * Read and written by the request thread, the timer task and cancel().
	 */
	private int mStatus;
	private String mUrl;
	private byte[] mData;
	private NetEngItem mOwner;
	private boolean isGet = false;
	private String m_sProxyInfo;

	private TimeOutMointor mointor;

	public HttpTools(String url, byte[] data, NetEngItem listener, String a_sProxyInfo)
	{
		mUrl = url;
		mData = data;
	
		m_sProxyInfo = a_sProxyInfo;
		
		mOwner = listener;
		// With no payload, the URL's bytes become the POST body, so the Content-Length taken from
		// mData later has a value.
		if(mData==null)
		{
			mData = mUrl.getBytes();
		}
		isGet = false;
	}
	
	public HttpTools(String url, byte[] data, NetEngItem listener, String a_sProxyInfo, boolean isGet)
	{
		mUrl = url;
		mData = data;
		
		m_sProxyInfo = a_sProxyInfo;
		
		mOwner = listener;
		if(mData==null)
		{
			mData = mUrl.getBytes();
		}
		this.isGet = isGet;
	}

	protected void start() {
		
		new Thread() {
			@Override
			public void run() {
				try {
					if(mUrl!=null)
					{
						// Stops a monitor left from an earlier start() on this instance before
						// arming a fresh 30-second one.
						if(mointor!=null)
						{
							mointor.cancel();
						}
						mointor = new TimeOutMointor();
						mointor.startMointor();
						mStatus = STATUS_START;
						HttpURLConnection conn;
						if (m_sProxyInfo != null && m_sProxyInfo.length() > 4)
						{
							int nPos = mUrl.indexOf("/", 7);
							String host;
							if (nPos != -1)
							{
								m_sProxyInfo += mUrl.substring(nPos+1);
							}
							else
							{
								// With no path, everything after the scheme is the host and
								// nothing is appended to the proxy string.
								nPos = mUrl.length();
							}
							host = mUrl.substring(7, nPos);
							URL url = new URL(m_sProxyInfo);
							conn = (HttpURLConnection) url.openConnection();
							
							conn.setDoInput(true);
							conn.setDoOutput(true);
							
							conn.setConnectTimeout(20*1000);
							
							conn.setRequestProperty("x-online-host", host);
						}
						else
						{
							URL url = new URL(mUrl);
							conn = (HttpURLConnection) url.openConnection();

							conn.setDoInput(true);
							conn.setDoOutput(true);

							conn.setConnectTimeout(20 * 1000);
						}
						// A cancel() that arrives while the connection is being prepared ends the
						// request before any bytes are sent.
						if(mStatus==STATUS_CANCELLED)
						{
							if (conn != null) {
								conn.disconnect();
							}
							mOwner.cancel();
							return;
						}else if(mStatus==STATUS_TIME_OUT)
						{
							// The timer has already reported timeOut(), so this thread only drops
							// the connection and reports nothing more.
							if(conn!=null)
							{
								conn.disconnect();
							}
						}
						else {

							conn.setRequestProperty("Connection", "Keep-Alive");
							conn.setRequestProperty("Accept-Charset", "utf-8;iso-8859-1;");
							conn.setRequestProperty("Accept", "application/octet-stream,*/*");
							conn.setRequestProperty("User-Agent","Profile/MIDP-2.0 Configuration/CLDC-1.1");
							
							conn.setRequestProperty("Accept-Encoding",
									"gzip, deflate");
							if(isGet)
							{
								conn.setRequestMethod("GET");
							}
							else
							{
								conn.setRequestMethod("POST");
							}
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");
							// Only POST writes a body; Content-Length is the byte count of mData,
							// and the stream is closed only when the write succeeded.
							if(!isGet)
							{
								conn.setRequestProperty("Content-Length",
										mData.length + "");
	
								OutputStream outStream = conn.getOutputStream();
								// send the data
								if (IOTools.write(outStream, mData)) {
									outStream.close();
								}
							}

							// Blocks until the server answers; meanwhile only the timer can change
							// the state, and any code other than 200 goes to error().
							int responseCode = conn.getResponseCode();
							
							
							if (responseCode == HttpURLConnection.HTTP_OK) {
								if (mStatus == STATUS_CANCELLED) {
									mOwner.cancel();
									return;
								}
								// After a timeout the listener has already had timeOut(), so the
								// body is not read.
								if (mStatus == STATUS_TIME_OUT)
									return;
								
								// Moving to STATUS_OK before stopping the monitor keeps a late
								// timer run from reporting a timeout.
								mStatus = STATUS_OK;
								mointor.cancel();
									
								// A Content-Length presizes the buffer and ends the loop once that
								// many bytes arrive; without it, reading runs to end of stream.
								String sLen = conn.getHeaderField("Content-Length");
								int length = 0;
								if (sLen != null)
									length = Integer.valueOf(sLen);
								InputStream inStream = conn.getInputStream();
								byte[] data = new byte[256];

								ByteArrayOutputStream bOut;
								
								if (length > 0) {
									bOut = new ByteArrayOutputStream(length);
								} 
								else {
									bOut = new ByteArrayOutputStream();
								}
								
								byte[] bGet;
								try {
									int nPos = 0;
									while (true) {
										int nRead = inStream.read(data);
										if (nRead != -1) {
											bOut.write(data, 0, nRead);
											nPos += nRead;
											// Cancellation is checked after every chunk; both
											// streams are closed and nulled so the finally block
											// skips them.
											if (mStatus == STATUS_CANCELLED) {
												if (bOut != null) {
													bOut.close();
													bOut = null;
												}
												if (inStream != null) {
													inStream.close();
													inStream = null;
												}
												mOwner.cancel();
												return;
											}	
											// With Content-Length 1000 and full 256-byte reads,
											// the totals run 256, 512, 768, 1024, and the fourth
											// read ends the loop.
											if (length > 0 && nPos >= length)
												break;
										}
										else
										{
											break;
										}
									}
									bGet = bOut.toByteArray();	
								} 
								catch (Exception e) {
									error();
									return;
								} 
								finally {
									if (bOut != null) {
										bOut.close();
									}
									if (inStream != null) {
										inStream.close();
									}
								}
								if (mStatus == STATUS_CANCELLED) {
									mOwner.cancel();
									return;
								}
								
								byte[] bResponse;
								// Only POST responses are treated as gzip-compressed; GET bodies
								// are passed on as read.
								if(!isGet)
								{
									GZip gZip  = new GZip();
									bResponse = gZip.unGZip(bGet);
								}
								else
								{
									bResponse = bGet;
								}
								
								if (mStatus == STATUS_CANCELLED) {
									mOwner.cancel();
									return;
								}
								if(bResponse!=null)
									mOwner.receiveData(bResponse);
							} 
							else {
								error();
							}
							System.gc();
						}
					}
					else
					{
						error();
					}
				} catch (IOException e) {
					error();
				}
			}

		}.start();
	}

	/**
	 * POSTs to url, decodes the body with ENCODE_FORMAT line by line, adding "\n" after each line,
	 * and passes the text to receiveData(String); neither mStatus nor the timeout monitor takes
	 * part, so cancel() and the 30-second limit have no effect on this path.
	 */
	public void requestData(final String url,final String ENCODE_FORMAT){

		new Thread() {

			@Override
			public void run() {
				InputStream is = null;
		        String result = "";
		        try{
		            HttpClient httpclient = new DefaultHttpClient();
		            HttpPost httppost = new HttpPost(url);
		            HttpResponse response = httpclient.execute(httppost);           
		            HttpEntity entity = response.getEntity();
		            is = entity.getContent();
		        }catch(Exception e){
		            e.printStackTrace();
		            mOwner.error();
		            return;
		        }
		  
		        try{
		            BufferedReader reader = new BufferedReader(
		            		new InputStreamReader(is,ENCODE_FORMAT),8);
		            StringBuilder sb = new StringBuilder();
		            String line = null;
		            while((line = reader.readLine()) != null){
		                sb.append(line +"\n");
		            }
		            is.close();
		            result=sb.toString();
		            if(result!=null && result!=""){
		            	 mOwner.receiveData(result);
		            }
		           
		        }catch(Exception e){
		            e.printStackTrace();
		            // result is still empty when the body could not be read, so no data was delivered
		            if(result.length()==0){
		                mOwner.error();
		            }
		        }
		        
			}
		}.start();
	}
	
	/**
	 * Once a timeout has been reported, later failures are not, so the listener hears only one of
	 * the two.
	 */
	private void error() {
		if (mStatus != STATUS_TIME_OUT) {
			mStatus = STATUS_FAILED;
			mOwner.error();
			mointor.cancel();
		}
	}

	/**
	 * Only sets the flag; the request thread sees it at its next check and then calls
	 * mOwner.cancel().
	 */
	protected void cancel()
	{
		mStatus = STATUS_CANCELLED;
	}
	
	/**
	 * One-shot 30-second timer that reports timeOut() only if no response, failure or cancel has
	 * changed the state from STATUS_START.
	 */
	private class TimeOutMointor
	{
		private Timer mTimer;
		private void startMointor()
		{
			mTimer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					if(mStatus == STATUS_START)
					{
						mStatus = STATUS_TIME_OUT;
						mOwner.timeOut();
					}
				}
			};
			mTimer.schedule(task, 30*1000);
		}
		
		private void cancel()
		{
			// Timer.cancel discards the pending task and ends the timer's thread.
			mTimer.cancel();
		}
	}
}
