package com.sohu.changyan.model;

import java.io.Serializable;

/**
 * Gson fills these fields by name, so they must match the JSON keys.
 */
public class CYAttachment implements Serializable {

	private static final long serialVersionUID = 1L;
//	-- 评论图片/附件列表
//	"attachments": [
//    {
//        "description":"描述", //图片描述
//        "url":"",             //图片链接
//        "type":0              //类型
//    }
//],
	public String description;
	public String url;
	public int type;
}
