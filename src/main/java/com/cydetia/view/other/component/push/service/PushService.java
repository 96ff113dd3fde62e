/*
 * Registers or unregisters a push user ID for this device and reports the outcome to a
 * DataCallbackHandler.
 */
package com.cydetia.view.other.component.push.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface PushService {

	void addPushDevice(String pushUserID, DataCallbackHandler<Void, Void, Void> handler);

	void removePushDevice(String pushUserID, DataCallbackHandler<Void, Void, Void> handler);
}
