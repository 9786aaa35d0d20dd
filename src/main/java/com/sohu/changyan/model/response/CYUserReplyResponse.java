package com.sohu.changyan.model.response;

import com.sohu.changyan.model.UserReplyInfo;

import java.util.List;

/**
 * 获取用户回复进行响应实体类
 */
public class CYUserReplyResponse extends CYBaseResponse {

	/**用户回复实体<br>*/
	public List<UserReplyInfo> userReplies;
}
