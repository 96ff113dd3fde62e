package com.cydetia.view.contact.provider;

import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;

import java.util.Map;

/**
 * A person's relation to a community on the server.
 */
public interface CommunityHttpProvider {

	/** Records the person's visit to the community; the community as the person sees it. */
	MCommunity accessCommunity(String personID, String communityID);

	/** Asks for the person to join the community. */
	MCommunityInfo joinCommunity(String personID, String communityID);

	/**
	 * The person's status in a company (a community shown by a sub portal): pcStatus "0" member,
	 * "1" not a member, "2" request under audit, "3" refused (reason in statusMessage).
	 */
	Map<String, Object> joinBySubID(String subID, String personID);

	/** The person's comment rights in the company (content: instruction, recommendTagIDList). */
	MReturnObject getRight(String companyID, String personID);
}
