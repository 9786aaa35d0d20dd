package com.sohu.changyan.model.response;

/**
 * 响应实体基类
 */
public class CYBaseResponse {
	/**调试时的返回数据，用户使用返回数据时不需要关心。*/
	public String jsonString;

	/** 服务器错误ID. */
	public int error_code;

	/** 服务器错误信息描述. */
	public String error_description;
}
