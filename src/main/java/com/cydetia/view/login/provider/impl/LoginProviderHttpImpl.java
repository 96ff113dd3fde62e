/*
 * Implements the login provider as HTTP GET calls. Each method takes its URL from Configuration or
 * a string resource, puts its arguments into a parameter map, sends it with requestGet and parses
 * the JSON body into MReturnData. Methods declared as MReturnData<String> parse with a TypeToken
 * so the String type argument is kept; the others parse to the raw MReturnData class. The gesture
 * and phone-number calls also add the company_key resource as customID. uploadUserInfoToBugly
 * sends no request and reports user details to CrashReport instead.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.model.UserRelativeDeviceInfo;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class LoginProviderHttpImpl extends BaseHttpProvider implements
		LoginProvider {

	public LoginProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnData<String> sendVcode(String phone) {
		// Only the phone is sent here; sendImageVCode uses the same URL with an extra vCode
		// parameter.
		String url = Configuration.getRegVcodeSend(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		String jsonString = this.requestGet(url, params);
		// The anonymous TypeToken subclass keeps MReturnData<String> available at runtime, which
		// MReturnData.class alone cannot do.
		return JSONUtil.<MReturnData<String>> parseJSON(
				jsonString, new TypeToken<MReturnData<String>>() {
				}.getType());
	}

	@Override
	public MReturnData<String> regByVcode(String phone, String vcode) {
		String url = Configuration.getRegVcode(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("vcode", vcode);
		String jsonString = this.requestGet(url, params);
		return JSONUtil.<MReturnData<String>> parseJSON(
				jsonString, new TypeToken<MReturnData<String>>() {
				}.getType());
	}

	@Override
	public MReturnData setGestureCode(String personID, String gestureCode) {
		String url = Configuration.getSetGestureUrl(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("guestrue", gestureCode);
		// customID is read from the company_key string resource on every call rather than being
		// cached.
		params.put("customID",
				mContext.getResources().getString(R.string.company_key));
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData checkGestureCode(String personID, String gesture) {
		// Uses the same parameter keys as setGestureCode but sends them to the validation URL.
		String url = Configuration.getGestureValidateUrl(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("guestrue", gesture);
		params.put("customID",
				mContext.getResources().getString(R.string.company_key));
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData getCurrentPersonPhoneNumber(String personID) {
		String url = Configuration.getCurrentPersonPhoneNumber(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("customID",
				mContext.getResources().getString(R.string.company_key));
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData getGestureStatus(String personID) {
		String url = Configuration.getGestureStatus(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("customID",
				mContext.getResources().getString(R.string.company_key));
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData gestureClear(String personID) {
		String url = Configuration.gestureClearUrl(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("customID",
				mContext.getResources().getString(R.string.company_key));
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData gestureOpen(String personID, String status) {
		// status is sent as given; this method does not check its value.
		String url = Configuration.gestureOpenUrl(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("status", status);
		params.put("customID",
				mContext.getResources().getString(R.string.company_key));
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData<String> sendImageVCode(String phone, String vCode) {
		// Same endpoint as sendVcode; the only difference is the extra vCode parameter.
		String url = Configuration.getRegVcodeSend(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("vCode", vCode);
		String jsonString = this.requestGet(url, params);
		return JSONUtil.<MReturnData<String>> parseJSON(
				jsonString, new TypeToken<MReturnData<String>>() {
				}.getType());
	}

	@Override
	public MReturnData informationForm(String companycode) {
		// The companycode argument is sent under the key companyID.
		String url = Configuration.getInformationFormUrl(this.mContext);
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyID", companycode);
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	@Override
	public MReturnData phoneVerify(String phone) {
		// Unlike the other methods, this URL comes from a string resource rather than from
		// Configuration.
		String url = this.mContext.getResources().getString(
				R.string.JinTongNeiWuPhoneVerify);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		String jsonString = this.requestGet(url, params);
		return JSONUtil.parseJSON(jsonString,
				MReturnData.class);
	}

	/**
	 * 上传用户信息到Bugly
	 * 
	 * @param account
	 *            登录时所输入的账号 (可传null)
	 * @param loginType
	 *            登录方式 (参照UserRelativeDeviceInfo)
	 */
	@Override
	public void uploadUserInfoToBugly(String account, String loginType) {
		// A null account becomes "", so both the reported user ID and the JSON contain a string.
		if (account == null) {
			account = "";
		}
		// 实例化异常
		UserRelativeDeviceInfo userDeviceInfo = UserRelativeDeviceInfo.buildDefault(this.mContext);
		userDeviceInfo.setUserName(account);
		userDeviceInfo.setLoginType(loginType);
		// 不把登录凭证上报到崩溃平台
		userDeviceInfo.setAccessToken("");
		// The serialized info becomes the exception message, so the details reach the crash report
		// even though nothing actually failed.
		UserRelativeDeviceInfo.UserDeviceInfoException loginException =
				new UserRelativeDeviceInfo.UserDeviceInfoException(JSONUtil.toJSON(userDeviceInfo));

		// The user ID is set before the exception is posted so that the report is tagged with the
		// account.
		CrashReport.setUserId(userDeviceInfo.getUserName());
		CrashReport.postCatchedException(loginException);
	}

}
