package com.sohu.changyan.model;

/**
 * Gson fills these fields by name, so they must match the JSON keys.
 */
public class CYAttachment {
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
