package com.cydetia.view.other.component.push.provider;

public interface PushProvider {

	/** Registers the push id of this device for the signed-in person. */
	void addPushDevice(String pushUserID);

	void removePushDevice(String pushUserID);
}
