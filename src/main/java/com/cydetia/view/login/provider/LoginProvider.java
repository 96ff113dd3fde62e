package com.cydetia.view.login.provider;

import com.cydetia.mobile.esn.model.common.MReturnData;

/**
 * Sign-in related server calls: verification codes, the gesture code, the person's phone, the
 * information form, and the user/device report to the crash service.
 */
public interface LoginProvider {

	MReturnData<String> sendVcode(String phone);

	MReturnData<String> regByVcode(String phone, String vcode);

	MReturnData<String> sendImageVCode(String phone, String vCode);

	MReturnData setGestureCode(String personID, String gestureCode);

	MReturnData checkGestureCode(String personID, String gesture);

	MReturnData getCurrentPersonPhoneNumber(String personID);

	MReturnData getGestureStatus(String personID);

	MReturnData gestureClear(String personID);

	MReturnData gestureOpen(String personID, String status);

	MReturnData informationForm(String companycode);

	MReturnData phoneVerify(String phone);

	void uploadUserInfoToBugly(String account, String loginType);
}
