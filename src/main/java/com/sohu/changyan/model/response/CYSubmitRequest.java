/*
 * Plain field holder describing a comment to submit; unlike the response classes here it extends
 * no base class and carries no error fields.
 */
package com.sohu.changyan.model.response;

import android.R;

import java.util.ArrayList;

public class CYSubmitRequest {
	/**新评论的回复评论ID*/
	public long cmt_reply_id;
	
	/**新评论内容*/
	public String cmt_content;
	
	/**图片url地址*/
	public ArrayList<String> img_urls;
	
	/**分享平台列表*/
	public ArrayList<R.integer> share_list;
	
	/**分享内容*/
	public String share_content;
	
	/**文章ID*/
	public long topic_id;
}
