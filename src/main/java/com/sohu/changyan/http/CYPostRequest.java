/*
 * Builds a POST whose body is the parameters URL-encoded as UTF-8 form data, and stores it in
 * mRequest for CYBaseRequest. The second constructor only records a URL and a response object and
 * builds no request, so mRequest stays null unless a subclass sets it.
 */
package com.sohu.changyan.http;

import android.util.Log;

import com.sohu.changyan.CYParameters;
import com.sohu.changyan.model.response.CYBaseResponse;
import com.sohu.changyan.util.CYUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class CYPostRequest < JsonClass extends CYBaseResponse> extends  CYBaseRequest<JsonClass>{


	protected JsonClass mJsonClass;
	String posturl;


	
	public CYPostRequest(String postUrl, CYParameters params,
			Class<JsonClass> jClass) {
		Log.d("posturl", postUrl);
		for (int j = 0; j < params.size(); j++) {
			Log.d(params.get(j).getName(), params.get(j).getValue());
		}
		HttpPost request = new HttpPost(postUrl);
		mClass = jClass;
		try {

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"UTF-8");
			request.setEntity(entity);
			try {
				// Reads the body once to log it; UrlEncodedFormEntity is repeatable, so the same
				// body can still be sent afterward.
				InputStream ins = request.getEntity().getContent();
				String content = CYUtil.InputStream2String(ins);
				Log.d("Entity", content);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set only when encoding succeeds; on UnsupportedEncodingException mRequest stays
			// null.
			mRequest = request;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	public CYPostRequest(String postUrl, JsonClass jsonClass, Class<JsonClass> jClass) {
		posturl = postUrl;
		mJsonClass = jsonClass;
		mClass = jClass;
	}



}
