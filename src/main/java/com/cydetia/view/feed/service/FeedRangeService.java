/*
 * Declares the range calls; each one reports its result through the handler it is given, not
 * through a return value.
 */
package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/** The people a feed goes to, and the people and groups it can go to. */
public interface FeedRangeService {

	void getFeedRange(String feedID, String communityID, DataCallbackHandler<Void, Void, MFeedRange> handler);

	/**
	 * personIDs are the people to add; the handler gets the feed's range as it stands afterwards.
	 */
	void addRange(String feedID, String communityID, List<String> personIDs, DataCallbackHandler<Void, Void, MFeedRange> handler);

	void getPersons(String communityID, DataCallbackHandler<Void, Void, List<MContactPerson>> handler);

	void getGroups(String communityID, DataCallbackHandler<Void, Void, List<MGroup>> handler);
}
