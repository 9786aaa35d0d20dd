/*
 * Builds a GET request by encoding params into the URL with CYUtil.getGetURL and stores it,
 * together with the response class, for CYBaseRequest to run. If building the URL throws, the
 * error is only printed and mRequest stays null.
 */
package com.sohu.changyan.http;

import android.util.Log;

import com.sohu.changyan.CYParameters;
import com.sohu.changyan.model.response.CYBaseResponse;
import com.sohu.changyan.util.CYUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.client.methods.HttpGet;

public class CYGetRequest<JsonClass extends CYBaseResponse> extends CYBaseRequest<JsonClass> {

	public CYGetRequest(String getUrl, CYParameters params,
			Class<JsonClass> jClass) {
		
		mClass = jClass;
		try {
			String url = CYUtil.getGetURL(getUrl, params);
			mRequest = new HttpGet(url);
			Log.d("url", url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

}
