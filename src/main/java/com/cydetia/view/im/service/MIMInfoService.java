package com.cydetia.view.im.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

import java.util.Map;

/**
 * Gets the IM token from the server, keeps it and the customer-service id (ConnectRongUtils) and
 * connects the IM with it. The handler may be null.
 */
public interface MIMInfoService {

	void getMIMTokenInfo(DataCallbackHandler<Void, Void, Map<String, Object>> handler);

	void refreshMIMTokenInfo(DataCallbackHandler<Void, Void, Map<String, Object>> handler);
}
