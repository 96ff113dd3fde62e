package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.wcy.R;

/**
 * The detail screen of a feed. Extras: "mFeed", the feed; or only "feedID", a feed to fetch (from a
 * push); "subMainPageCompanyID", the sub portal's community, if any. A native feed is shown by
 * FeedDetailFrament, a rich one (it has a text) or a bare ID by PushDetailFragment. The title bar's
 * right button opens the share panel, whose results this screen hands to its ShareUtils.
 */
public class DetailActivity extends BaseTopActivity implements StartActivityForResultDelegate {

	private ShareUtils shareUtils;

	private MFeed mFeed;

	private boolean rich;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blank);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_feed_detail);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(R.string.btn_operation);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	protected void processLogic() {
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		rich = mFeed == null || mFeed.getText() != null;
		BaseFragment fragment = rich ? new PushDetailFragment() : new FeedDetailFrament();
		Bundle args = new Bundle();
		args.putString("subMainPageCompanyID", getIntent().getStringExtra("subMainPageCompanyID"));
		fragment.setArguments(args);
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr((ShareUtils.IShare) fragment);
		getSupportFragmentManager().beginTransaction().add(R.id.contentFL, fragment).commit();
	}

	/** The feed as the fragment fetched it, which decides whether it is one's own. */
	void setFeed(MFeed feed) {
		mFeed = feed;
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		} else if (view.getId() == R.id.topRightTV) {
			// one's own feed may be deleted and recommended; others' may be reported
			boolean mine = mFeed != null && mFeed.getAuthor() != null
					&& mFeed.getAuthor().getAuthID().equals(DJCacheUtil.readPersonID());
			shareUtils.isSupportForward = true;
			shareUtils.isMe = mine;
			shareUtils.isSupportRecommend = mine;
			shareUtils.isSuppertRefresh = rich;
			shareUtils.isSupportInstructions = DJCacheUtil.readBoolean(this, "isSupportInstructions2", false);
			shareUtils.showShare(this, null);
		}
	}

	public ShareUtils getShareUtils() {
		return shareUtils;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageID() {
		return "FeedDetail";
	}
}
