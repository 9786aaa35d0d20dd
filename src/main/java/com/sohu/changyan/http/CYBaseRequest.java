/*
 * Runs one HTTP request on an AsyncTask worker thread and turns the JSON reply into a typed
 * response object, which is handed to a listener on the UI thread. Subclasses must set mRequest
 * and mClass before execute is called. doInBackground calls beforeRequest and then
 * excuteRequestSync. That method calls getString to send the request and check both the status and
 * any error body, then decodes the body with the shared Gson. Failures are stored in mException
 * rather than thrown, and onPostExecute reports either the result or that exception.
 */
package com.sohu.changyan.http;

import android.os.AsyncTask;
import android.util.Log;

import com.sohu.changyan.Changyan;
import com.sohu.changyan.exception.CYException;
import com.sohu.changyan.model.response.CYBaseResponse;
import com.sohu.changyan.util.CYUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

public class CYBaseRequest<JsonClass extends CYBaseResponse> extends
		AsyncTask<Object, Float, JsonClass> {

	protected CYRequestListener<JsonClass> mListener;
	protected Class<JsonClass> mClass;
	protected HttpUriRequest mRequest;
	/**
	 * Set by doInBackground on failure and read by onPostExecute on the UI thread; it stays null
	 * on success.
	 */
	protected CYException mException;

	public void setRequestListener(CYRequestListener<JsonClass> listener) {
		mListener = listener;
	}

	@Override
	protected JsonClass doInBackground(Object... params) {
		JsonClass ret = null;
		beforeRequest();
		try {
			// A CYException from here (bad status, server error_code, decode failure) is kept as
			// is, while IllegalStateException and IOException are wrapped as CE_DATA_FAILED; on
			// any failure ret stays null.
			ret = excuteRequestSync(mClass);
		} catch (IllegalStateException e) {
			CYException exception = new CYException(e);
			exception.error_code = CYException.CE_DATA_FAILED;
			exception.error_description = "CE_DATA_FAILED";
			exception.error_friendly_msg = "获取数据失败，请重新试试";
			e.printStackTrace();
			mException = exception;
		} catch (IOException e) {
			e.printStackTrace();
			CYException exception = new CYException(e);
			exception.error_code = CYException.CE_DATA_FAILED;
			exception.error_friendly_msg = "获取数据失败，请重新试试";
			mException = exception;
		} catch (CYException e) {
			e.printStackTrace();
			mException = e;
		}
		return ret;
	}

	protected JsonClass excuteRequestSync(Class<JsonClass> responseClass)
			throws IllegalStateException, IOException, CYException {
		String jsonString = getString();
		try {
			Log.d("jsonString", jsonString);
			JsonClass result = Changyan.getInstance().getGson()
					.fromJson(jsonString, responseClass);
			// If Gson returns null, for example for an empty body, this assignment throws and the
			// catch below reports CE_JSONDECODE_FAILED.
			result.jsonString = jsonString;
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			CYException exception = new CYException(ex);
			exception.error_code = CYException.CE_JSONDECODE_FAILED;
			exception.error_description = "json decode failed";
			exception.error_friendly_msg = "数据编码失败";
			ex.printStackTrace();
			throw exception;
		}
	}

	private String getString() throws ClientProtocolException, IOException,
			CYException {
		HttpResponse response = Changyan.getInstance().getHttpClient()
				.execute(mRequest);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			String content = dumpResponseContent(response);
			CYException ce = null;
			try {
				// The body is first decoded as a CYException so that error fields sent with status
				// 200 are detected; a body whose error_code is not positive passes through.
				ce = Changyan.getInstance().getGson()
						.fromJson(content, CYException.class);
			} catch (Exception ex) {
				ex.printStackTrace();
				ce = new CYException();
				ce.error_code = CYException.CE_JSONDECODE_FAILED;
				ce.error_friendly_msg = "数据解析失败";
				throw ce;
			}
			// a response carrying a positive error_code is a server-side error
			if (ce != null && ce.error_code > 0) {
				throw ce;
			}
			return content;
		} else {
			CYException ce = new CYException();
			// The status is added to CE_HTTP_FAILED, so status 404 gives CE_HTTP_FAILED + 404 and
			// the status can be recovered by subtraction.
			ce.error_code = CYException.CE_HTTP_FAILED + statusCode;
			ce.error_friendly_msg = "网络连接错误";
			throw ce;
		}
	}

	private String dumpResponseContent(HttpResponse response)
			throws IllegalStateException, IOException {
		InputStream ins = response.getEntity().getContent();
		if (isGzipResponse(response)) {
			ins = new GZIPInputStream(ins);
		}
		String content = CYUtil.InputStream2String(ins);
		ins.close();
		return content;
	}

	private boolean isGzipResponse(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Encoding");

		// The match ignores case, so "GZIP" also triggers decompression; bodies with any other
		// encoding are read as sent.
		if (header != null
				&& header.getValue().equalsIgnoreCase("gzip")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hook run on the worker thread just before the request is sent; it does nothing by default.
	 */
	protected void beforeRequest() {
	}

	@Override
	protected void onPostExecute(JsonClass result) {

		// With no listener the outcome is dropped; a null result with no stored exception is
		// reported as CE_NETWORK_FAILED.
		if (mListener != null) {
			if (result == null) {
				if (mException != null) {
					mListener.onCYRequestFailed(mException);
				} else {
					mListener.onCYRequestFailed(getUnknownException());
				}
			} else {
				// A JSONException thrown by the listener is printed and swallowed, so it never
				// reaches the AsyncTask.
				try {
					mListener.onCYRequestSucceeded(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onPostExecute(result);
	}

	private CYException getUnknownException() {
		CYException exception = new CYException();
		// A status code of -1 marks a failure with no known cause.
		exception.setStatusCode(-1);
		exception.error_code = CYException.CE_NETWORK_FAILED;
		exception.error_description = "CE_NETWORK_FAILED";
		return exception;
	}

}
