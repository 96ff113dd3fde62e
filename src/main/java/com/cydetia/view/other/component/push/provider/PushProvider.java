package com.cydetia.view.other.component.push.provider;

public interface PushProvider {

	/** Registers the push id of this device for the signed-in person. */
	void addPushDevice(String pushUserID);

	/** Drops the push id from the person signed in with accessToken (logout may drop the sign-in meanwhile). */
	void removePushDevice(String pushUserID, String accessToken);
}
