package com.sohu.changyan.model.response;

/**
 * 评论提交响应实体类
 */
public class CYPostCommentResponse extends CYBaseResponse {

	/**
	 * 评论ID
	 */
	public int cmt_id;

}
