package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * The gesture code on the server, and the user/device report. The handlers get the server's
 * answer on the main thread.
 */
public interface LoginService {

	void setGestureCode(String personID, String gestureCode, DataCallbackHandler<Void, Void, MReturnData> handler);

	void checkGestureCode(String personID, String gestureCode, DataCallbackHandler<Void, Void, MReturnData> handler);

	void gestureClear(String personID, DataCallbackHandler<Void, Void, MReturnData> handler);

	/** Synchronous: hands the report to the crash service stand-in at once. */
	void uploadUserInfoToBugly(String account, String loginType);
}
