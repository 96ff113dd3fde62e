package com.cydetia.mobile.esn.model.community;

/**
 * The answer to a join request: failTag 1 when the community is full, 6 when its collect form
 * must be filled in first, else null; the community with the person's new status.
 */
public class MCommunityInfo {

	private Integer failTag;
	private MCommunity community;

	public Integer getFailTag() {
		return failTag;
	}

	public MCommunity getCommunity() {
		return community;
	}
}
