/*
 * Builds a multipart form POST in which each parameter becomes a UTF-8 text part. It also adds one
 * file part, named by nameAndPath's name and read from the path held in its value. The finished
 * HttpPost is stored in mRequest for CYBaseRequest to run.
 */
package com.sohu.changyan.http;

import android.util.Log;

import com.sohu.changyan.CYParameters;
import com.sohu.changyan.model.response.CYBaseResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class CYMultipartPostRequest<JsonClass extends CYBaseResponse> extends  CYBaseRequest<JsonClass>{

	public CYMultipartPostRequest(String postUrl, NameValuePair nameAndPath,
			CYParameters params, Class<JsonClass> jClass) {
		Log.d("posturl", postUrl);
		// params must not be null, or this logging loop throws before any request is built.
		for (int j = 0; j < params.size(); j++) {
			Log.d(params.get(j).getName(), params.get(j).getValue());
		}
		HttpPost request = new HttpPost(postUrl);
		mClass = jClass;
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			for (NameValuePair nvp : params) {
				multipartEntity.addPart(nvp.getName(), new StringBody(nvp
						.getValue(), Charset.forName("UTF-8")));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The file is not opened here; FileBody reads it when the body is sent, so a missing file
		// fails only during execution, as an IOException that doInBackground wraps as
		// CE_DATA_FAILED.
		FileBody bin = new FileBody(new File(nameAndPath.getValue()));
		Log.d("filepath", nameAndPath.getValue());
		multipartEntity.addPart(nameAndPath.getName(), bin);
		request.setEntity(multipartEntity);
		mRequest = request;
	}
	

}
