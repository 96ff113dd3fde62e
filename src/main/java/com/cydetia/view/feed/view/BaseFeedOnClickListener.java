package com.cydetia.view.feed.view;

import android.content.Context;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;

/** What opening a feed does. */
public class BaseFeedOnClickListener {

	/** Tells the server the signed-in person has read the feed. */
	public static void readFeed(MFeed feed, Context context) {
		if (feed != null) {
			ServiceFactory.getFeedService(context).readFeed(feed.getFeedID(), feed.getCommunityID(), null);
		}
	}
}
