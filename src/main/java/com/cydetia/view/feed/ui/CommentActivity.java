/*
 * Collects a comment's text and posts it through the comment service, either as a new comment or
 * as a reply to an existing one. loadLayout settles the target community and the comment being
 * answered before findView uses that comment for the title and the hint. send checks the text,
 * shows progress and, on success, broadcasts and closes.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

/**
 * Writes a comment on a feed. Extras: "mFeed"; "CATEGORY" 0 a new comment, 1 a reply to "comment";
 * "presetMenu", whose sub portal community the comment goes to. Once the server has it, a
 * "comment" broadcast (type "message_send_success", the feedID) tells the feed screens.
 */
public class CommentActivity extends BaseTopActivity {

	private EditText content_et;

	private MFeed mFeed;

	/**
	 * Set only when CATEGORY is 1. When it is null the comment is new; otherwise its comment ID is
	 * sent as the comment being answered.
	 */
	private MComment mComment;

	private String communityID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		if (getIntent().getIntExtra("CATEGORY", 0) == 1) {
			mComment = (MComment) getIntent().getSerializableExtra("comment");
		}
		PresetMenu presetMenu = (PresetMenu) getIntent().getSerializableExtra("presetMenu");
		// The community is chosen in this order: the preset menu's sub portal ID when it is not
		// empty, else the feed's own community, else the one cached for the user.
		if (presetMenu != null && StringUtil.isNotEmpty(presetMenu.getSubMainPageCompanyID())) {
			communityID = presetMenu.getSubMainPageCompanyID();
		} else {
			communityID = mFeed != null && mFeed.getCommunityID() != null ? mFeed.getCommunityID() : DJCacheUtil.readCommunityID();
		}
	}

	@Override
	protected void findView() {
		content_et = (EditText) findViewById(R.id.content_et);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(R.string.btn_send);
		topbarView.setTitle(mComment == null ? R.string.title_comment : R.string.title_reply);
		if (mComment != null) {
			content_et.setHint(getString(R.string.reply_to, mComment.getAuthorName()));
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.topRightTV) {
			send();
		}
	}

	private void send() {
		// The text is trimmed, so a message of only spaces counts as empty and only shows the
		// comment_empty message.
		String message = content_et.getText().toString().trim();
		if (message.length() == 0) {
			ToastUtil.showMessage(mContext, R.string.comment_empty);
			return;
		}
		progressShow(getString(R.string.processing_send), false);
		// The reply target is mComment's ID, or null for a new comment.
		ServiceFactory.getCommentService(mContext).addComment(communityID, mFeed.getFeedID(), message,
				mComment == null ? null : mComment.getCommentID(), new DefaultDataCallbackHandler<Void, Void, MComment>() {
					@Override
					public void onSuccess(MComment comment) {
						Intent intent = new Intent("comment");
						// The broadcast carries the feed's ID so listeners can tell which feed got
						// the comment; setPackage keeps it within this app.
						intent.setPackage(getPackageName());
						intent.putExtra("type", "message_send_success");
						intent.putExtra("feedID", mFeed.getFeedID());
						sendBroadcast(intent);
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					}
				});
	}

	@Override
	public String getPageID() {
		return "Comment";
	}
}
