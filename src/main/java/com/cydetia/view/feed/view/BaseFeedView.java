package com.cydetia.view.feed.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * The view of one feed, by kind of feed (FeedViewUtils picks the class): built once with
 * buildView, then shown with setFeed. Each kind has a (Context, GlobalApplication, Integer
 * viewType) constructor, by which the screens create it.
 */
public abstract class BaseFeedView extends LinearLayout {

	/** The feed is shown whole, as the head of its detail screen. */
	public static final int FEED_VIEW_DETAIL = 1;

	public interface OnFeedDeleteListener {
		void onDelete();
	}

	protected final GlobalApplication mApplication;

	protected final Integer viewType;

	protected OnFeedDeleteListener onFeedDeleteListener;

	public BaseFeedView(Context context, GlobalApplication application, Integer viewType) {
		super(context);
		this.mApplication = application;
		this.viewType = viewType;
		setOrientation(VERTICAL);
	}

	public abstract void buildView();

	/** Shows the feed (a view feed of FeedViewUtils.feedToViewFeed) at the position of a list. */
	public abstract void setFeed(int position, MFeed feed);

	public void setOnFeedDeleteListener(OnFeedDeleteListener listener) {
		this.onFeedDeleteListener = listener;
	}
}
