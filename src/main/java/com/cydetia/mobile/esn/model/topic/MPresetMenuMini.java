package com.cydetia.mobile.esn.model.topic;

/**
 * A preset menu's access control: its type holds one bit for each kind of user allowed in.
 */
public class MPresetMenuMini {

	public static final Integer APP_ACCESS_CONTROLL_TYPE_NONE = 0;
	/** Visitors who have not signed in. */
	public static final Integer APP_ACCESS_CONTROLL_TYPE_GUEST = 1;
	/** Signed-in people who are not members of the community. */
	public static final Integer APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST = 2;
	/** Members of the community. */
	public static final Integer APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER = 4;
}
