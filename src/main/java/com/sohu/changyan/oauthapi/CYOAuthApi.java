/*
 * Client for the comment service's OAuth-protected API. It holds the app credentials, the current
 * token and a cached user, and it launches CYOAuthActivity to obtain a token. Each API method runs
 * the same sequence: addDefaultParams checks for a token and adds the credentials, the method adds
 * its own fields, and getUrl picks HTTPS or HTTP, signing the fields gathered so far in HTTP mode.
 * A GET, POST or multipart request then runs with the caller's listener; a missing token goes
 * straight to that listener and nothing is sent.
 */
package com.sohu.changyan.oauthapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sohu.changyan.CYParameters;
import com.sohu.changyan.exception.CYException;
import com.sohu.changyan.http.CYGetRequest;
import com.sohu.changyan.http.CYMultipartPostRequest;
import com.sohu.changyan.http.CYPostRequest;
import com.sohu.changyan.http.CYRequestListener;
import com.sohu.changyan.model.response.CYAttachmentResponse;
import com.sohu.changyan.model.response.CYBaseResponse;
import com.sohu.changyan.model.response.CYPostCommentResponse;
import com.sohu.changyan.model.response.CYUserInfoResponse;
import com.sohu.changyan.model.response.CYUserReplyResponse;
import com.sohu.changyan.util.CYUtil;

import org.apache.http.message.BasicNameValuePair;

public class CYOAuthApi {

	/** CYAccessToken. */

	private CYAccessToken mAccessToken;
	/**
	 * Cached profile, set only through setUser and cleared by logOut; getUserInfo does not fill
	 * it.
	 */
	private CYUserInfoResponse user;
	private String mClientId;
	private String mClientSecret;
	private String mRedirectUri;
	/**
	 * Set to true by the constructor; when false, getUrl switches to HTTP and adds nonce and sign.
	 */
	public boolean isHttps;
	/**
	 * Request code for the login activity; callers match it in onActivityResult to read the result
	 * CYOAuthActivity sets.
	 */
	public final static int OAUTH_REQUEST_CODE = 26165616;
	
	public String getclient_id() {
		return mClientId;
	}
	
	public String getclient_secret() {
		return mClientSecret;
	}
	
	public String getredirecturi() {
		return mRedirectUri;
	}
	
	/**
	 * 获取Token。<br>
	 * 
	 * @return {@link CYAccessToken}
	 */
	public CYAccessToken getToken() {
		return this.mAccessToken;
	}
	
	public CYOAuthApi(String client_id, String client_secret, String redirectUri) {
		mClientId = client_id;
		mClientSecret = client_secret;
		mRedirectUri = redirectUri;
		isHttps = true;
	}

	public void cleanAccessToken() {
		mAccessToken = null;
	}

	public void setHttps(boolean ishttps) {
		isHttps = ishttps;
	}

	public void setCYAccessToken(String accessToken, long expiresIn, String tokenType) {
		mAccessToken = new CYAccessToken(accessToken, expiresIn, tokenType);
	}

	public void setCYAccessToken(String accessToken) {
		mAccessToken = new CYAccessToken(accessToken);
	}



	/**
	 * platform_id travels as an intent extra; CYOAuthActivity adds it to the authorize URL only
	 * when it is not 0.
	 */
	public void startAuthorize(int platform_id,Activity act) {
		Intent it = new Intent(act, CYOAuthActivity.class);
		it.putExtra("platform_id", platform_id);
		it.putExtra("url", "https://changyan.sohu.com/api/oauth2/authorize");
		Log.d("---------------", it.toURI());
		act.startActivityForResult(it, OAUTH_REQUEST_CODE);
	}
	public void startAuthorize(Activity act) {
		Intent it = new Intent(act, CYOAuthActivity.class);
		it.putExtra("url", "https://changyan.sohu.com/api/oauth2/authorize");
		Log.d("---------------", it.toURI());
		act.startActivityForResult(it, OAUTH_REQUEST_CODE);
	}

	/**
	 * After the token arrives, the activity posts postContent to topicId through postComment and
	 * returns RESULT_OK only if that post succeeds.
	 */
	public void startAuthorizeAndPost(Activity act,String postContent,long topicId) {
		Intent it = new Intent(act, CYOAuthActivity.class);
		it.putExtra("url", "https://changyan.sohu.com/api/oauth2/authorize");
		it.putExtra("postContent",postContent);
		it.putExtra("topicId", topicId);
		act.startActivityForResult(it, OAUTH_REQUEST_CODE);
		
	}

	
	public void setAccessToken(CYAccessToken access_token){
		
		this.mAccessToken = access_token;
	}

	/**
	 * With no token, calls listener.onCYRequestFailed on the caller's thread with
	 * OAE_ACCESSTOKEN_MISS and returns false. Every API method here then returns at once, so no
	 * request is made.
	 */
	private boolean addDefaultParams(CYParameters param,
			CYRequestListener<?> listener) {
		if (this.mAccessToken == null) {
			CYException pe = new CYException();
			pe.error_code = CYException.OAE_ACCESSTOKEN_MISS;
			pe.error_description = "OAE_ACCESSTOKEN_MISS";
			pe.error_friendly_msg = "认证码丢失";
			listener.onCYRequestFailed(pe);
			return false;
		} else {
			param.add("client_id", this.mClientId);
			param.add("access_token",
					this.mAccessToken.access_token);
			param.add("access_mode", 3);
			return true;
		}

	}

	public void getUserInfo(CYRequestListener<CYUserInfoResponse> listener) {
		
		CYParameters params = new CYParameters();
		if (this
				.addDefaultParams(params, listener) == false){
			return ;
		}
		String url = getUrl("/user/info",params);
		CYGetRequest<CYUserInfoResponse> getRequest = new CYGetRequest<CYUserInfoResponse>(
				url, params, CYUserInfoResponse.class);
		getRequest.setRequestListener(listener);
		getRequest.execute();
	}
	
	public void clearUser() {
		user = null;
	}
	
	public void postComment(long topic_id,String cmt_content,String share_content,long cmt_reply_id,String att_urls,String share_list,
			CYRequestListener<CYPostCommentResponse> listener) {
		

		CYParameters params = new CYParameters();
		if (this
				.addDefaultParams(params, listener) == false){
			
			return ;
		}
		
		params.add("app_type", 42);
		params.add("topic_id", topic_id);
		params.add("content", cmt_content);
		if(share_list != null) {
			params.add("share_list", share_list);
		}
		if(share_content != null) {
			params.add("share_content", share_content);
		}
		// Only a positive cmt_reply_id sends reply_id; 0, as CYOAuthActivity passes, leaves it
		// out.
		if(cmt_reply_id > 0) {
			params.add("reply_id", cmt_reply_id);
		}
		
		// Every field above is already in params when getUrl runs, so in HTTP mode the nonce and
		// sign it appends cover them.
		String url =getUrl("/comment/submit",params);
		
		
		// added after signing, so attachment_urls is not part of the signature
		if(att_urls != null) {
			params.add("attachment_urls",att_urls);
		}
		
		
		CYPostRequest<CYPostCommentResponse> postRequest = new CYPostRequest<CYPostCommentResponse>(
				url, params, CYPostCommentResponse.class);
		postRequest.setRequestListener(listener);
		postRequest.execute();
		
	}
	public void getUserNewReply(int pageSize, int pageNo,
			CYRequestListener<CYUserReplyResponse> listener) {
		CYParameters params = new CYParameters();
		if (this
				.addDefaultParams(params, listener) == false){
			
			return ;
		}
		// page_size and page_no are sent only when positive; 0 or below leaves them out of the
		// query.
		if(pageSize>0){
			params.add("page_size", pageSize);
		}
		if(pageNo>0){
			params.add("page_no", pageNo);
		}
		String url = getUrl("/user/replies",params);
		
		
		CYGetRequest<CYUserReplyResponse> getRequest = new CYGetRequest<CYUserReplyResponse>(
				url, params, CYUserReplyResponse.class);
		getRequest.setRequestListener(listener);
		getRequest.execute();
	
	}
	/**
	 * After logOut, the next API call fails with OAE_ACCESSTOKEN_MISS until a new token is set.
	 */
	public void logOut(){
		   this.cleanAccessToken();
		   this.clearUser();
	}
	public void shareComment(long topic_id,String share_content,String img_urls,String share_list,
			CYRequestListener<CYBaseResponse> listener) {

		CYParameters params = new CYParameters();
		if (this.addDefaultParams(params, listener) == false){
			return ;
		}
		params.add("topic_id", topic_id);
		params.add("share_content", share_content);
		if(img_urls != null) {
			params.add("img_urls", img_urls);
		}
		if(share_list != null) {
			params.add("share_list", share_list);
		}
		String url = getUrl("/comment/share",params);
		CYPostRequest<CYBaseResponse> postRequest = new CYPostRequest<CYBaseResponse>(
				url, params, CYBaseResponse.class);
		postRequest.setRequestListener(listener);
		postRequest.execute();
		
		
	}
	
	public void addAttachment(String filePath,String description,CYRequestListener<CYAttachmentResponse> listener) {
	
		CYParameters params = new CYParameters();
		if (this.addDefaultParams(params, listener) == false){
			return ;
		}
		if(description != null) {
			params.add("description", description);
		}
		String url = getUrl("/comment/attachment",params);
				// The file is given by its path in a pair named file, passed apart from the signed
				// params.
				CYMultipartPostRequest<CYAttachmentResponse> postRequest =new CYMultipartPostRequest<CYAttachmentResponse>(url,new BasicNameValuePair("file",filePath), params,CYAttachmentResponse.class);
				postRequest.setRequestListener(listener);
				postRequest.execute();
	}
	/**
	 * 拼接API地址；非HTTPS时为参数加上nonce和签名。
	 */
	public String getUrl(String url,CYParameters param){
		String rurl;
		if(this.isHttps){
			rurl = "https://changyan.sohu.com/api/2" + url;
		}else{
			rurl = "http://changyan.sohu.com/api/2" + url;
			// Changes the caller's param. The nonce, the current time in milliseconds as text,
			// goes in before signing, so sign from CYUtil.hmacSha1Validate with the client secret
			// covers it and every field already present; anything added later is unsigned.
			String nonce = "" + System.currentTimeMillis();
			param.add("nonce", nonce);
			String sign = CYUtil.hmacSha1Validate(param, mClientSecret);
			param.add("sign", sign);
		}
		return rurl;
		
	}
	
	
	/**
	 * Returns whatever setUser stored, or null before any setUser and after logOut.
	 */
	public CYUserInfoResponse getUser() {
		return user;
	}
	public void setUser(CYUserInfoResponse user) {
		this.user = user;
	}
}
