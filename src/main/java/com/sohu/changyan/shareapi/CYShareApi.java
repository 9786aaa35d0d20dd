/*
 * Client for a comment service's HTTP API. Each public method fills a CYParameters set with
 * addDefaultParams and its own optional fields, asks getUrl for the endpoint, and then sends a GET
 * or POST request that reports to the caller's listener. getUrl uses the https base by default.
 * After setHttps(false) it instead adds a clock-based nonce and a signature made from the
 * parameters already present and the client secret, so anything added after getUrl falls outside
 * that signature.
 */
package com.sohu.changyan.shareapi;

import android.util.Log;

import com.sohu.changyan.CYParameters;
import com.sohu.changyan.Changyan;
import com.sohu.changyan.http.CYGetRequest;
import com.sohu.changyan.http.CYPostRequest;
import com.sohu.changyan.http.CYRequestListener;
import com.sohu.changyan.model.response.CYBaseResponse;
import com.sohu.changyan.model.response.CYCommentsResponse;
import com.sohu.changyan.model.response.CYLoadInfoResponse;
import com.sohu.changyan.model.response.CYPostCommentResponse;
import com.sohu.changyan.util.CYUtil;

public class CYShareApi {

	/**
	 * Sent as client_id on every request.
	 */
	private String mClientId; 
	/**
	 * Never sent itself; it only keys the signature for plain-http requests.
	 */
	private String mClientSecret;
	/**
	 * Public and also settable through setHttps; true selects the https base with no nonce or
	 * signature.
	 */
	public boolean isHttps;
	public CYShareApi(String client_id, String client_secret) {
		mClientId = client_id;
		mClientSecret = client_secret;
		isHttps = true;
	}

	/**
	 * Adds access_token when the shared OAuth state has one, then client_id and access_mode 3. Any
	 * exception while reading the token is caught, so the request still goes out without a token.
	 * It always returns true, so every caller's guard passes.
	 */
	private boolean addDefaultParams(CYParameters params, CYRequestListener<?> listener) {
		 
		try {
			if(Changyan.getInstance().getOAuthApi().getToken().access_token != null)
				params.add("access_token",Changyan.getInstance().getOAuthApi().getToken().access_token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.add("client_id", mClientId);
		params.add("access_mode", 3);
		return true;
	}
	public void setHttps(boolean ishttps){
		isHttps = ishttps;
	}


	/**
	 * 
	 * @param action_type , 操作类型
	 * @param cmt_id      , 评论ID
	 * @param topic_id    , 文章ID
	 * @param cmt_request_key , 评论的request_key
	 * @param topic_request_key, 文章的request_key
	 * @param listener
	 */
	public void doCommentAction(int action_type, long cmt_id, long topic_id,String cmt_request_key, String topic_request_key, CYRequestListener<CYBaseResponse> listener) {
		CYParameters params = new CYParameters();
		if (addDefaultParams(params, listener)) {
			params.add("action_type", action_type);
			params.add("comment_id", cmt_id);
			params.add("topic_id", topic_id);
			if (topic_request_key != null) {
				params.add("topic_request_key", topic_request_key);
			}
			if (cmt_request_key != null) {
				params.add("cmt_request_key", cmt_request_key);
			}
			// Called after every field is added, so in plain-http mode the signature covers all of
			// them.
			String url = getUrl("/comment/action", params);
			CYGetRequest<CYBaseResponse> request = new CYGetRequest<CYBaseResponse>(url, params, CYBaseResponse.class);
			request.setRequestListener(listener);
			request.execute();
		}
	}
	
	/**
	 * 
	 * @param topic_url
	 * @param topic_source_id
	 * @param topic_title
	 * @param topic_keywords
	 * @param topic_desc
	 */
	public void getTopicInfo(String topic_url,String topic_source_id,String topic_title,String topic_keywords,String topic_desc,String order_by,String style,int page_size,CYRequestListener<CYLoadInfoResponse> listener) {
		CYParameters params = new CYParameters();
		Log.d("getTopicInfo", "getTopicInfo");
		if (addDefaultParams(params, listener)) {
			if (topic_url != null) {
				Log.d("topic_url", "topic_url");
				params.add("topic_url", topic_url);
			}
			if (topic_source_id != null) {
				Log.d("topic_url", "topic_url");
				params.add("topic_source_id", topic_source_id);
			}
			if (topic_title != null) {
				Log.d("topic_url", "topic_url");
				params.add("topic_title", topic_title);
			}
			if (topic_keywords != null) {
				params.add("topic_keywords", topic_keywords);
			}
			if (topic_desc != null) {
				params.add("topic_desc", topic_desc);
			}
			if (order_by != null) {
				params.add("order_by", order_by);
			}
			if (style != null) {
				params.add("style", style);
			}
			// A page_size of 0 is still sent; only a negative value leaves it out.
			if (page_size >= 0) {
				params.add("page_size", page_size);
			}
			
			String url = getUrl("/topic/load", params);
			Log.d("url", url);
			//getUrl采用非排序算法，将list按字母顺序排序
			params = CYUtil.sortParameters(params);
			CYGetRequest<CYLoadInfoResponse> request = new CYGetRequest<CYLoadInfoResponse>(url, params, CYLoadInfoResponse.class);
			request.setRequestListener(listener);
			request.execute();
		}
	}

	/**
	 * 获取评论列表
	 * @param topic_id , topic_id
	 * @param order_by , 排序方式
	 * @param style    , 风格
	 * @param page_size
	 * @param page_no
	 * @param listener
	 */
	public void getCommentList(int topic_id, String order_by,String style, int page_size, int page_no, CYRequestListener<CYCommentsResponse> listener) {
		CYParameters params = new CYParameters();
		if (addDefaultParams(params, listener)) {
			params.add("topic_id", topic_id);
			if (order_by != null) {
				params.add("order_by", order_by);
			}
			// The page number goes out only when positive, while the page size is sent for 0 too.
			// These use the outer_ names, unlike getCommentReply.
			if (page_no > 0) {
				params.add("outer_page_no", page_no);
			}
			if (style !=null) {
				params.add("style", style);
			}
			if (page_size >= 0) {
				params.add("outer_page_size", page_size);
			}
			String url = getUrl("/topic/comments", params);
			CYGetRequest<CYCommentsResponse> request = new CYGetRequest<CYCommentsResponse>(url, params, CYCommentsResponse.class);
			request.setRequestListener(listener);
			request.execute();
		}
	}
	
	/**
	 * @param topic_id
	 * @param cmt_content
	 * @param share_content
	 * @param cmt_reply_id
	 * @param att_urls
	 * @param share_list
	 * @param listener
	 */
	public void postComment(long topic_id, String cmt_content,
			String share_content, long cmt_reply_id, String att_urls,
			String share_list,
			CYRequestListener<CYPostCommentResponse> listener) {
		CYParameters params = new CYParameters();
		if (addDefaultParams(params, listener)) {
			// Every submission carries app_type 42 and anonymous "true" regardless of the
			// arguments.
			params.add("app_type", 42);
			params.add("anonymous", "true");
			params.add("topic_id", topic_id);
			params.add("content", cmt_content);
			if (share_list!=null) {
				params.add("share_list", share_list);
			}
			if (share_content != null) {
				params.add("share_content", share_content);
			}
			if (cmt_reply_id > 0) {
				params.add("reply_id", cmt_reply_id);
			}
			String url = getUrl("/comment/submit", params);
			// Added after getUrl, so in plain-http mode attachment_urls is not among the
			// parameters that were signed.
			if (att_urls != null) {
				params.add("attachment_urls", att_urls);
			}
			CYPostRequest<CYPostCommentResponse> request = new CYPostRequest<CYPostCommentResponse>(url, params, CYPostCommentResponse.class);
			request.setRequestListener(listener);
			request.execute();
		}
	}
	

	/**
	 * 获取评论的回复
	 * @param topic_id  , 评论所在topic的id
	 * @param cmt_id    , 评论的id
	 * @param page_size , 分页, 每页的大小
	 * @param page_no   , 分页, 第几页的评论
	 * @param order_by  , 排序方式
	 * @param listener
	 */

	public void getCommentReply(int topic_id, int cmt_id, int page_size, int page_no, String order_by, CYRequestListener<CYCommentsResponse> listener) {
		CYParameters params = new CYParameters();
		if (addDefaultParams(params, listener)) {
			params.add("topic_id", topic_id);
			params.add("comment_id", cmt_id);
			if (order_by != null) {
				params.add("order_by", order_by);
			}
			// Unlike getTopicInfo and getCommentList, a page_size of 0 is left out here.
			if (page_size > 0) {
				params.add("page_size", page_size);
			}
			if (page_no > 0) {
				params.add("page_no", page_no);
			}
			String url = getUrl("/comment/replies", params);
			CYGetRequest<CYCommentsResponse> request = new CYGetRequest<CYCommentsResponse>(url, params, CYCommentsResponse.class);
			request.setRequestListener(listener);
			request.execute();
		}
	}
	/**
	 * Prefixes the path with the API base. Only in plain-http mode does it change parameters,
	 * adding nonce and then sign, so it must run after the fields that should be signed are in
	 * place.
	 */
	public String getUrl(String url, CYParameters parameters){
		String rurl;
		if (isHttps) {
			rurl = "https://changyan.sohu.com/api/2" +url;
		}else{
			rurl = "http://changyan.sohu.com/api/2" +url;
			// 非https请求附加nonce和签名
			String nonce = ""+System.currentTimeMillis();
			parameters.add("nonce", nonce);
			// Computed before sign itself is added, so the signature covers nonce but not sign.
			String sign = CYUtil.hmacSha1Validate(parameters, mClientSecret);
			parameters.add("sign", sign);
		}
		return rurl;
	}
	
	
}
