/*
 * Gives the comment screens handler-based versions of the comment calls. Each method wraps its
 * handler in a new MAsyncTask, and the task's doBackground makes one provider call. Listing,
 * adding and deleting go to the feed provider from ProviderFactory, while the rights lookup goes
 * to the community HTTP provider. Arguments are final so the anonymous tasks can capture them.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.provider.ProviderFactory;

public class CommentServiceImpl extends BaseService implements CommentService {

	public CommentServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getComments(final String communityID, final String page, final String count, final String objID,
			final String simpleComment, DataCallbackHandler<Void, Void, MPageObject<MComment>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MComment>>(handler) {
			@Override
			protected MPageObject<MComment> doBackground(Void... params) {
				// page and count pass through unchanged as strings, so paging and page size are
				// left to the provider and server.
				return ProviderFactory.getFeedProvider(mContext).getComments(communityID, page, count, objID, simpleComment);
			}
		}.execute();
	}

	@Override
	public void addComment(final String communityID, final String objID, final String message, final String replyCommentID,
			DataCallbackHandler<Void, Void, MComment> handler) {
		new MAsyncTask<Void, Void, MComment>(handler) {
			@Override
			protected MComment doBackground(Void... params) {
				return ProviderFactory.getFeedProvider(mContext).addComment(communityID, objID, message, replyCommentID);
			}
		}.execute();
	}

	@Override
	public void deleteComment(final String commentID, final String objID, final int type, final String communityID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedProvider(mContext).deleteComment(commentID, objID, type, communityID);
				// The delete has no answer to pass on, so the handler's result is always null.
				return null;
			}
		}.execute();
	}

	@Override
	public void getRight(final String companyID, final String personID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// Unlike the other methods, this one takes companyID and personID and asks the
				// community HTTP provider, not the feed provider.
				return ProviderFactory.getCommunityHttpProvider(mContext).getRight(companyID, personID);
			}
		}.execute();
	}
}
