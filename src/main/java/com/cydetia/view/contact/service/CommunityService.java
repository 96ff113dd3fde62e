/*
 * Asynchronous forms of the community provider's visit and join calls: each takes a handler that
 * receives the MCommunity or MCommunityInfo result.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;

public interface CommunityService {

	void accessCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, MCommunity> handler);

	void joinCommunity(String personID, String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> handler);
}
