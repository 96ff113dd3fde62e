/*
 * Shows one group. loadLayout reads the group ID and origin from the launching intent, and
 * findView fills the title, name and avatar from them, so loadLayout must run first. Both ways
 * out, the top-bar back button and the back key, go through close(), so the same result code is
 * set before finishing.
 */
package com.cydetia.view.contact.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;

/**
 * The screen of one group, opened with its "groupID" and "from" (where it was opened: 2 from the
 * group search). Leaving it returns 4098, so the opener reloads what may have changed.
 */
public class GroupActivity extends BaseTopActivity {

	private String groupID;

	private int from;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_group);
		groupID = getIntent().getStringExtra("groupID");
		// from is 0 when the intent has no such extra.
		from = getIntent().getIntExtra("from", 0);
	}

	@Override
	protected void findView() {
		setTitle(getString(R.string.group_title));
		setLeftImage(R.drawable.button_back);
		((TextView) findViewById(R.id.item_name)).setText(groupID);
		// The avatar URL needs the community ID kept in DJCacheUtil as well as groupID, and asks
		// for the "middle" size.
		ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupID, "middle"),
				(ImageView) findViewById(R.id.item_avatar));
	}

	@Override
	protected void setListener() {
		setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			// Returning true marks the back key as handled, so super.onKeyDown is not reached for
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		setResult(4098);
		finish();
	}

	@Override
	public String getPageID() {
		return null;
	}
}
