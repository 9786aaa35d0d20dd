/*
 * A mutable holder for one list entry: feed-style text (title, link, description, publish date),
 * picture and video links, stock, question and reply fields, a question count, an event type, an
 * investor, raw icon bytes and an icon flag. Callers fill it through setters and read it back
 * through getters, and no accessor touches any field but its own. Fields start null except link,
 * content, content author and share link, which start as empty strings, and the icon flag, which
 * starts false.
 */
package com.galbetor.base;

public class ListObjectItem {
	
	private String title;
	/**
	 * Starts as an empty string, so getLink returns non-null until setLink is given null.
	 */
	private String link = "";
	private String description;
	private String pubDate;
	
	
	private String linkPic;
	private String videoUrl;
	/**
	 * Read and written only through getvideoTime and setvideoTime.
	 */
	private String mTime;
	 
	private byte[] mIconData;
	/**
	 * Kept apart from mIconData: setImageData never changes this flag, so callers must set it
	 * themselves.
	 */
	private boolean mIsSetIcon;
	private String mDocumentUrl;
	private String mContent = "";
	private String mContentAuthor = "";
	private String mShareLink = "";
	
	//stk
	private String mStkName;
	private String mStkCode;
	
	//consult
	private String mQuestioner;
	/**
	 * These question fields, like the times below, are stored as given, with no parsing or format
	 * check.
	 */
	private String mQuestion;
	private String mQuestionedAt;
	private String mStartTime;
	private String mEndTime;
	
	//reply
	private String mNewPlayUrl;
	/**
	 * Counts are kept as strings, so no numeric range or format is enforced here.
	 */
	private String mReplyCount;
	private String mReplyTime;
	private String mReplyName;
	private String mReplyContent;
	
	//consultCount
	private String mQuestionCount;
	
	private String mEventsType;
	
	private String mInvestor;
	
	
	public String getEventsType() {
		return mEventsType;
	}
	public void setEventsType(String aEventsType) {
		mEventsType = aEventsType;
	}
	public String getQuestionCount() {
		return mQuestionCount;
	}
	public void setQuestionCount(String aQuestionCount) {
		mQuestionCount = aQuestionCount;
	}
	public String getInvestor() {
		return mInvestor;
	}
	public void setInvestor(String aInvestor) {
		mInvestor = aInvestor;
	}
	
	public String getReplyContent() {
		return mReplyContent;
	}
	public void setReplyContent(String aReplyContent) {
		mReplyContent = aReplyContent;
	}
	public String getReplyName() {
		return mReplyName;
	}
	public void setReplyName(String aReplyName) {
		mReplyName = aReplyName;
	}
	public String getReplyTime() {
		return mReplyTime;
	}
	public void setReplyTime(String aReplyTime) {
		mReplyTime = aReplyTime;
	}
	public String getReplyCount() {
		return mReplyCount;
	}
	public void setReplyCount(String aReplyCount) {
		mReplyCount = aReplyCount;
	}
	public String getNewPlayUrl() {
		return mNewPlayUrl;
	}
	public void setNewPlayUrl(String aNewPlayUrl) {
		mNewPlayUrl = aNewPlayUrl;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String aEndTime) {
		mEndTime = aEndTime;
	}
	public String getStartTime() {
		return mStartTime;
	}
	public void setStartTime(String aStartTime) {
		mStartTime = aStartTime;
	}
	public String getQuestionedAt() {
		return mQuestionedAt;
	}
	public void setQuestionedAt(String aQuestionedAt) {
		mQuestionedAt = aQuestionedAt;
	}
	public String getQuestion() {
		return mQuestion;
	}
	public void setQuestion(String aQuestion) {
		mQuestion = aQuestion;
	}
	public String getQuestioner() {
		return mQuestioner;
	}
	public void setQuestioner(String aQuestioner) {
		mQuestioner = aQuestioner;
	}
	public String getStkCode() {
		return mStkCode;
	}
	public void setStkCode(String aStkCode) {
		mStkCode = aStkCode;
	}
	public String getStkName() {
		return mStkName;
	}
	public void setStkName(String aStkName) {
		mStkName = aStkName;
	}
	public String getDocumentUrl() {
		return mDocumentUrl;
	}
	public void setDocumentUrl(String aDocumentUrl) {
		mDocumentUrl = aDocumentUrl;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}
	public String getmContentAuthor() {
		return mContentAuthor;
	}
	public void setmContentAuthor(String contentAuthor) {
		this.mContentAuthor = contentAuthor;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPubDate() {
		return pubDate;
	}
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	public String getlinkPic() {
		return linkPic;
	}
	public void setlinkPic(String linkPic) {
		// Trim drops leading and trailing whitespace, so " a.jpg " is stored as "a.jpg"; a null
		// argument throws NullPointerException before the field changes.
		this.linkPic = linkPic.trim();
	}
	public String getvideoUrl() {
		return videoUrl;
	}
	public void setvideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getvideoTime() {
		return mTime;
	}
	public void setvideoTime(String time) {
		this.mTime = time;
	}
	/**
	 * Returns the stored array itself rather than a copy, so writes into it change this item; it
	 * is null until setImageData runs.
	 */
	public byte[] getImageData() {
		return mIconData;
	}
	public void setImageData(byte[] aData) {
		// Clone stores a copy, so later changes to the caller's array do not reach this item; a
		// null argument throws NullPointerException.
		mIconData = aData.clone();
	}
	public boolean getIsSetIcon() {
		return mIsSetIcon;
	}
	public void setIsSetIcon(boolean aIsSet) {
		mIsSetIcon = aIsSet;
	}
	
	/**
	 * Only four fields are printed: with title "A" and nothing else set, this gives
	 * "ListObjectItem [title=A, link=, description=null, pubDate=null]".
	 */
	@Override
	public String toString(){
		return "ListObjectItem [title=" + title + ", link=" + link
				+ ", description=" + description + ", pubDate=" + pubDate + "]";
	}
	/**
	 * Starts as an empty string and is passed through unchanged, with no check that it is a link.
	 */
	public String getMShareLink() {
		return mShareLink;
	}
	public void setMShareLink(String aShareLink) {
		mShareLink = aShareLink;
	}

}
