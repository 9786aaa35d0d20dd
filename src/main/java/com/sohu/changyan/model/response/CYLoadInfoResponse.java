package com.sohu.changyan.model.response;

import com.sohu.changyan.model.CYComment;

import java.util.ArrayList;

/**
 * 获取评论配置信息并获取评论信息响应实体类
 */
public class CYLoadInfoResponse extends CYBaseResponse {

	/**
	 * 最新评论列表
	 */
	public ArrayList<CYComment> comments;

	/**
	 * topic_request_key
	 */
	public String topic_request_key;

	/**
	 * topic_id
	 */
	public int topic_id;
	
	/**
	 * 参与用户总数
	 */
	public int participation_sum;

	/**
	 * 评论总数
	 */
	public int cmt_sum;

	/**
	 * 操作赞总数
	 */
	public int like_sum;
	
	/**
	 * 转发到第三方平台的评论总数
	 */
	public int share_sum;

}
