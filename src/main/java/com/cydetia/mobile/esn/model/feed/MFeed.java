package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A feed (post) of a community. A rich feed is shown as a web page and carries a text (title and
 * summary); a native feed carries its content. Counts and the person's own state (collStatus 1:
 * favourited, praise and read actions) are as the server gave them to the signed-in person.
 */
public class MFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedID;
	private String communityID;
	private MFeedText text;
	private String content;
	private String infoType;
	private String subType;
	private Long createTime;
	private MFeedAuthor author;
	private Integer collStatus;
	private Integer collectionNum;
	private Integer commentsNum;
	private Integer forwardNum;
	private Integer browseNum;
	private boolean canComment;
	private MFeedAction praise;
	private MFeedAction read;
	private MFeedRange range;

	public String getFeedID() {
		return feedID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public MFeedText getText() {
		return text;
	}

	public String getContent() {
		return content;
	}

	public String getInfoType() {
		return infoType;
	}

	public String getSubType() {
		return subType;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public MFeedAuthor getAuthor() {
		return author;
	}

	public Integer getCollStatus() {
		return collStatus;
	}

	public void setCollStatus(Integer collStatus) {
		this.collStatus = collStatus;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getForwardNum() {
		return forwardNum;
	}

	public Integer getBrowseNum() {
		return browseNum;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public MFeedAction getPraise() {
		return praise;
	}

	public MFeedAction getRead() {
		return read;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}
}
