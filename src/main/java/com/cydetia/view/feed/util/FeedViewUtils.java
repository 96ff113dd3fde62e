package com.cydetia.view.feed.util;

import android.view.View;
import android.widget.ListAdapter;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.TextFeedView;
import com.cydetia.view.other.widget.MUListView;

/** Which view shows a feed, and list measures for the feed screens. */
public class FeedViewUtils {

	/** The kinds of feed view. The server's native feeds are all text feeds. */
	public enum FeedViewType {
		TEXT(TextFeedView.class);

		private final Class<? extends BaseFeedView> viewClass;

		FeedViewType(Class<? extends BaseFeedView> viewClass) {
			this.viewClass = viewClass;
		}

		public Class<? extends BaseFeedView> viewClass() {
			return viewClass;
		}
	}

	/** The view type of the feed (a null feed too). */
	public static FeedViewType viewTypeWithFeed(MFeed feed) {
		return FeedViewType.TEXT;
	}

	/** The feed as its view shows it: the feed itself. */
	public static MFeed feedToViewFeed(MFeed feed) {
		return feed;
	}

	/** The height of the list's rows (its headers and items, not its footers), in pixels. */
	public static int countPullLvHeight(MUListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int width = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int rows = adapter.getCount() - listView.getFooterViewsCount();
		int height = 0;
		for (int i = 0; i < rows; i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight() + listView.getDividerHeight();
		}
		return height;
	}
}
