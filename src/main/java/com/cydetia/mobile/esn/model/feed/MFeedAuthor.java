/*
 * A read-only pair of ID and name, serialized as part of a feed.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/** The person who posted a feed. */
public class MFeedAuthor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String authID;
	private String authName;

	public String getAuthID() {
		return authID;
	}

	public String getAuthName() {
		return authName;
	}
}
