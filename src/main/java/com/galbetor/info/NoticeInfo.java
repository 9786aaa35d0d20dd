/*
 * Plain holder of one notice's fields as public strings.
 */
package com.galbetor.info;

public class NoticeInfo {
	public String mQuestionid;
	public String mStockcode;
	public String mStockname;
	public String mQuestioner;
	public String mQuestiondate;
	public String mStocktype;
	public String mContent;
}
