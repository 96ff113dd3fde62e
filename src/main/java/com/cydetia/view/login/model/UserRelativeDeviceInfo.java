/*
 * Plain bean holding user, login, app and version details. buildDefault fills it from cached login
 * data, string resources and the installed app version. Callers such as uploadUserInfoToBugly
 * serialize it after overriding the user name, login type and token. UserDeviceInfoException
 * carries such a serialized string as its message.
 */
package com.cydetia.view.login.model;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.wcy.R;

/**
 * App用户和手机相关的信息(需谨慎增加敏感信息)
 * */
public class UserRelativeDeviceInfo {

	/* 登录类型 */
	public static final String LOGIN_TYPE_VCODE = "vCode";
	/**
	 * String values for loginType; buildDefault chooses one of them from the cached login flags.
	 */
	public static final String LOGIN_TYPE_ACCOUNT = "account";
	public static final String LOGIN_TYPE_WECHAT = "weChat";
	public static final String LOGIN_TYPE_UNKNOWN = "unknown";

	private String userName;
	private String loginType;
	/**
	 * buildDefault fills this with the cached token, and uploadUserInfoToBugly blanks it before
	 * the object is reported.
	 */
	private String accessToken;
	private String appCode;
	private String appName;
	private String packageName;
	private String uiVersion;
	private String serviceVersion;
	private String personID;

	public UserRelativeDeviceInfo() {
		super();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() { return appName; }

	public void setAppName(String appName) { this.appName = appName; }

	public String getUiVersion() {
		return uiVersion;
	}

	public void setUiVersion(String uiVersion) {
		this.uiVersion = uiVersion;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	// 新建一个默认的UserRelativeDeviceInfo对象
	public static UserRelativeDeviceInfo buildDefault(Context context) {
		UserRelativeDeviceInfo info = new UserRelativeDeviceInfo();

		String userName, loginType, accessToken, appCode, appName, packageName, uiVersion, serviceVersion, personID;

		// A null cache read for user name, token or person ID becomes "". Resource and version
		// values are set exactly as returned.
		userName = CacheAppData.read(context, "Username");
		if (userName == null) {
			userName = "";
		}
		info.setUserName(userName);

		accessToken = DJCacheUtil.readToken();
		if (accessToken == null) {
			accessToken = "";
		}
		// The flags take precedence over the token: vCode first, then WeChat, then account when a
		// token exists. For example, with isVCode false, isWxLogin false and token "abc" the type
		// is account; with token "" it is unknown.
		boolean isVcode = CacheAppData.readBoolean(context, "isVCode", false);
		boolean isWeChat = CacheAppData.readBoolean(context, "isWxLogin", false);
		if (isVcode) {
			loginType = LOGIN_TYPE_VCODE;
		} else if (isWeChat) {
			loginType = LOGIN_TYPE_WECHAT;
		} else if (StringUtil.isNotBlank(accessToken)) {
			loginType = LOGIN_TYPE_ACCOUNT;
		} else {
			loginType = LOGIN_TYPE_UNKNOWN;
		}
		info.setLoginType(loginType);
		// The token is stored only after it has been used to pick the login type, and it is stored
		// even when empty.
		info.setAccessToken(accessToken);

		appCode = ResourceUtils.getString(R.string.app_code);
		info.setAppCode(appCode);
		appName = ResourceUtils.getString(R.string.app_name);
		info.setAppName(appName);
		packageName = ResourceUtils.getString(R.string.packageName);
		info.setPackageName(packageName);

		// uiVersion is the installed app version from PhoneUtil, while serviceVersion comes from
		// the bizVersion string resource.
		uiVersion = PhoneUtil.getCurrentVersion(context);
		info.setUiVersion(uiVersion);
		serviceVersion = ResourceUtils.getString(R.string.bizVersion);
		info.setServiceVersion(serviceVersion);

		personID = DJCacheUtil.readPersonID();
		if (personID == null) {
			personID = "";
		}
		info.setPersonID(personID);

		return info;
	}

	/**
	 * 用户/App/手机相关信息异常
	 */
	public static class UserDeviceInfoException extends AppException {

		/**
		 * details becomes the message passed to AppException; uploadUserInfoToBugly passes the
		 * JSON of the info object here.
		 */
		public UserDeviceInfoException(String details) {
			super(details);
		}
	}

}
