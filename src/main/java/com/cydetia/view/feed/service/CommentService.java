package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;

public interface CommentService {

	/** One page (from 1) of count comments on objID, oldest first. */
	void getComments(String communityID, String page, String count, String objID, String simpleComment,
			DataCallbackHandler<Void, Void, MPageObject<MComment>> handler);

	/** Comments on objID, or replies to the comment replyCommentID when given. */
	void addComment(String communityID, String objID, String message, String replyCommentID,
			DataCallbackHandler<Void, Void, MComment> handler);

	/** Deletes a comment of the object of the type (Constants.C_iCommentSourceType_Feed). */
	void deleteComment(String commentID, String objID, int type, String communityID,
			DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * The person's comment rights in the company: content.instruction (may annotate),
	 * content.recommendTagIDList.
	 */
	void getRight(String companyID, String personID, DataCallbackHandler<Void, Void, MReturnObject> handler);
}
