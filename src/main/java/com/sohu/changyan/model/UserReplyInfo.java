package com.sohu.changyan.model;

import java.util.List;

public class UserReplyInfo {
//	"source":{
//		"topicTitle":"",    // 话题名称,
//		"topicUrl":"",      // 话题链接,
//		"isvName":""        //评论来源
//	},
//	"topic_id":20,          //topic_id
//	"comments": [
//		{
//			"content": "",
//			"create_time": 1354877702,
//			"comment_id": 1090805,
//			"oppose_count": 0,
//			"support_count": 0,
//			"reply_count": 0,
//			"passport": {
//				"img_url": ""
//			},
//			"from": "changyan",
//			"comment_request_key": "",
//			"attachments":[]
//		}
//	]
	public Source source;
	public long topic_id;
	/**
	 * Gson fills comments from JSON. childComment links exist only after ToFloor() is called on
	 * each entry.
	 */
	public List<CYComment> comments;
}
