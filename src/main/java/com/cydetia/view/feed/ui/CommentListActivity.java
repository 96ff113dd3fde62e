/*
 * Shows a feed's comments in an MUListView, fetching one page after another from the comment
 * service. page counts the pages already loaded. load asks for page + 1 and advances page only on
 * success, so after a failed fetch the next load-more asks for the same page again.
 */
package com.cydetia.view.feed.ui;

import android.view.View;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.List;

/** The comments of a feed ("mFeed"), 20 a page, more as the list reaches its end. */
public class CommentListActivity extends BaseTopActivity {

	private MFeed mFeed;

	private MUListView listView;

	private final List<MComment> comments = new ArrayList<MComment>();

	private CommentAdapter adapter;

	/**
	 * Number of pages loaded so far, starting at 0, so the first request is for page 1.
	 */
	private int page;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_comment);
		topbarView.setLeftImage(R.drawable.button_back);
		listView = (MUListView) findViewById(R.id.feed_lv);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		listView.setXListViewListener(new MUListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
				load();
			}
		});
	}

	@Override
	protected void processLogic() {
		// The adapter shares the comments list, so the comments that load adds appear after
		// notifyDataSetChanged.
		adapter = new CommentAdapter(mContext, comments, DJCacheUtil.readToken(), DJCacheUtil.readPersonID(), mFeed.getCommunityID());
		listView.setAdapter(adapter);
		load();
	}

	private void load() {
		ServiceFactory.getCommentService(mContext).getComments(mFeed.getCommunityID(), String.valueOf(page + 1), "20",
				mFeed.getFeedID(), "1", new DefaultDataCallbackHandler<Void, Void, MPageObject<MComment>>() {
					@Override
					public void onSuccess(MPageObject<MComment> result) {
						page++;
						comments.addAll(result.getContent());
						adapter.notifyDataSetChanged();
						// Load-more stays on while pages remain: after page 2 of 3 it is enabled,
						// after page 3 of 3 it is disabled.
						listView.setPullLoadEnable(page < result.getTotalPage());
					}

					@Override
					public void onHandleFinal() {
						// Ends the footer's loading state once the call is done.
						listView.stopLoadMore();
						super.onHandleFinal();
					}
				});
	}

	@Override
	protected void onClickEvent(View view) {
		finish();
	}

	@Override
	public String getPageID() {
		return "CommentList";
	}
}
