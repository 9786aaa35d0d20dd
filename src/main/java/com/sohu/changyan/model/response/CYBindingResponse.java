package com.sohu.changyan.model.response;

import com.sohu.changyan.model.CYPassport;

import java.util.List;

/**
 * 获取绑定第三方账号响应实体
 */
public class CYBindingResponse extends CYBaseResponse {
	/** 已绑定的第三方平台账号 */
	public List<CYPassport> join_passports;
}
