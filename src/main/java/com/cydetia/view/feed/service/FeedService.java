package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.util.List;

/**
 * Feeds on the server, and the copies of feeds this device keeps per community (updateFeed,
 * removeFeed: local only).
 */
public interface FeedService {

	void getFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, MFeed> handler);

	void deleteFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, MError> handler);

	void insertPraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

	void deletePraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

	void readFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

	void getReaders(String feedID, String communityID, DataCallbackHandler<Void, Void, List<MActionPerson>> handler);

	void recommend(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler);

	/** Keeps this copy of the feed. */
	void updateFeed(String communityID, MFeed feed);

	/** Drops the kept copy of the feed. */
	void removeFeed(String communityID, String feedID);
}
