package com.sohu.changyan.model.response;

/**
 * 获取游客信息响应实体类
 */
public class CYGuestResponse extends CYBaseResponse {
	/**游客ID<br>*/
	public int id;
}
