/*
 * Response holding a list of comments alongside the inherited error fields.
 */
package com.sohu.changyan.model.response;

import com.sohu.changyan.model.CYComment;

import java.util.ArrayList;

public class CYCommentsResponse extends CYBaseResponse {
	/** 评论列表. */
	public ArrayList<CYComment> comments;

}
