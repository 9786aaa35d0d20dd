package com.sohu.changyan.model;

/**
 * Gson maps the "source" object by field name, so these camelCase names must match the JSON keys.
 */
public class Source {
	public String topicUrl;
	public String topicTitle;
	public String isvName;

	// "source":{
	// "topicTitle":"",    // 当前页面话题名称,
	// "topicUrl":"",      // 当前页面话题链接,
	// "isvName":""        //评论来源
	// }
}
