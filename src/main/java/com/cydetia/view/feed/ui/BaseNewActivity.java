package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Composes a new feed (layout activity_new, set by the subclass before super.loadLayout). Extras:
 * "uploadFeedBean", the feed being composed (its community, its links), and "topicPreset", the
 * template it follows. Send runs checkCondition, then prepareForSend, which ends in send: the
 * screen's text and attachments go into the feed and it goes to the server; the screen closes
 * with the new feed's ID ("feedID") once the server has it.
 */
public abstract class BaseNewActivity extends BaseTopActivity {

	protected View normal_rl;
	protected View form_rl;
	private EditText content_et;

	protected Activity mActivity;
	protected final Handler mHandler = new Handler(Looper.getMainLooper());

	protected TopicPreset mTopicPreset;
	protected UploadFeedBean mUploadFeedBean;
	/** The feed's web links. */
	protected List<MFeedWeb> webList = new ArrayList<MFeedWeb>();

	@Override
	protected void loadLayout() {
		mActivity = this;
		mTopicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");
		if (mTopicPreset == null) {
			mTopicPreset = new TopicPreset();
		}
		mUploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
		if (mUploadFeedBean == null) {
			mUploadFeedBean = new UploadFeedBean();
		}
		webList.addAll(mUploadFeedBean.webs);
	}

	@Override
	protected void findView() {
		normal_rl = findViewById(R.id.normal_rl);
		form_rl = findViewById(R.id.form_rl);
		content_et = (EditText) findViewById(R.id.content_et);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(R.string.btn_send);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	protected void processLogic() {
		setTitle(StringUtil.isEmpty(mTopicPreset.gettName()) ? getString(R.string.title_new_form) : mTopicPreset.gettName());
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.topRightTV && checkCondition()) {
			prepareForSend();
		}
	}

	/** Puts the screen's text into mUploadFeedBean.feed. */
	public void setupUploadText() {
		mUploadFeedBean.feed.setContent(content_et.getText().toString());
	}

	/** Whether the feed may be sent now. */
	public boolean checkCondition() {
		return StringUtil.isNotBlank(content_et.getText().toString());
	}

	/** Puts the screen's attachments into mUploadFeedBean. */
	protected void setupAttachment() {
	}

	public void prepareForSend() {
		send(mUploadFeedBean);
	}

	/** Sends bean (mUploadFeedBean when null) with the screen's text, attachments and links. */
	protected void send(UploadFeedBean bean) {
		setupUploadText();
		setupAttachment();
		UploadFeedBean upload = bean != null ? bean : mUploadFeedBean;
		if (StringUtil.isEmpty(upload.communityID)) {
			upload.communityID = DJCacheUtil.readCommunityID();
		}
		upload.webs = new ArrayList<MFeedWeb>(webList);
		progressShow(getString(R.string.processing_send), false);
		ServiceFactory.getFeedUploadService(mContext).uploadFeed(upload, new DefaultDataCallbackHandler<Void, Void, String>() {
			@Override
			public void onSuccess(String feedID) {
				ToastUtil.showMessage(mContext, R.string.new_feed_send_success);
				setResult(RESULT_OK, new Intent().putExtra("feedID", feedID));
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
		return "New";
	}
}
