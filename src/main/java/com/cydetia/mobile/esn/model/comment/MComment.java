/*
 * Holds a comment's data, read through getters only; nothing in the class sets the fields.
 */
package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;

/** A comment on an object (objID, a feed), possibly a reply to another person's comment. */
public class MComment implements Serializable {

	/**
	 * Comments serialized under a different version number fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String commentID;
	private String objID;
	private String authorID;
	private String authorName;
	private String replyName;
	private String message;
	/**
	 * A boxed Long, so a missing time stays null, and unboxing it unchecked throws
	 * NullPointerException.
	 */
	private Long createTime;

	public String getCommentID() {
		return commentID;
	}

	public String getObjID() {
		return objID;
	}

	public String getAuthorID() {
		return authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getReplyName() {
		return replyName;
	}

	public String getMessage() {
		return message;
	}

	public Long getCreateTime() {
		return createTime;
	}
}
