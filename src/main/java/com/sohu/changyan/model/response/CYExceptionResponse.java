package com.sohu.changyan.model.response;

/**
 * API调用时的异常信息响应实体类
 */
public class CYExceptionResponse extends CYBaseResponse {

	/**
	 * 服务器错误ID.
	 */
	public int error_code = 0;

	/** 服务器错误信息描述. */
	public String error_description;

}
