/*
 * Rewrites H5 redirect, course and share URLs for the YiXin configuration, and maps web action
 * codes to app navigation. interceptH5RedirectUrl takes the target from the "to" parameter of a
 * redirect2ThirdH5 link and adds the user's phone and nickname to it. appendParamsForCourse adds
 * the cached token and company ID to course links. handleShareUrlParams makes sure a share link
 * has a companyID and removes access_token from it. The methods are static, keep no state of their
 * own and read cached login data on each call.
 */
package com.cydetia.view.kekai.yixin;

import android.app.Activity;
import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class YiXinUtil {

	private static final String TAG = "YiXinUtil";

	public static class WebActionCode {
		// 退出到首页
		public static final String EXIT_TO_MAIN = "YX0001";

	}

	/**
	 * <p>不是易信, 原样返回redirectUrl</p>
	 * <p>根据url中的"to"判断是不是需要拦截的业务, 不是则原样返回</p>
	 * <p>解析to中的url, 追加参数, 拼接url</p>
	 * */
	public static String interceptH5RedirectUrl(Context context, String redirectUrl) {
		Logger.I(TAG, "interceptH5RedirectUrl: redirectUrl=" + redirectUrl);

		// Outside the YiXin configuration the URL is returned unchanged, before any parsing is
		// done.
		if (!Configuration.isYiXin(context)) {
			return redirectUrl;
		}

		// 非法的redirectUrl, 原样返回
		if (redirectUrl == null) {
			return redirectUrl;
		}

		if (!redirectUrl.contains("wxapplet/h5/redirect2ThirdH5")) {
			return redirectUrl;
		}

		String to = UrlUtil.getParamValue(redirectUrl, "to");

		if (to == null) {
			return redirectUrl;
		}

		// 不是需要拦截的业务, 原样返回
		if (!to.contains("dh/children_education_cal/") && !to.contains("dh/risk_test/")) {
			Logger.I(TAG, "interceptH5RedirectUrl: Ignore this redirectUrl, Not contains [dh/children_education_cal/] or [dh/risk_test/]");
			return redirectUrl;
		}

		// 追加参数
		Map<String, String> params = UrlUtil.getAllParams(redirectUrl);
		// Copies every parameter of the outer URL, including "to" itself, so the target receives
		// all of them plus phone and nickname. For example, ...redirect2ThirdH5?to=T&a=1 yields T
		// with to, a, phone and nickname appended.
		HashMap<String, String> appendingParams = new HashMap<String, String>(params);
		String phone, nickname;
		MPersonCard personCard = PersonCardKeeper.read(context);
		phone = personCard.getPhone();
		// The cached "Username" is used only when the card's phone is blank. A null cache value
		// becomes "", so both added values are non-null strings.
		if (StringUtil.isBlank(phone)) {
			phone = CacheAppData.read(context, "Username");
			if (phone == null) {
				phone = "";
			}
		}
		nickname = personCard.getpName();
		if (nickname == null) {
			nickname = "";
		}
		appendingParams.put("phone", phone);
		appendingParams.put("nickname", nickname);

		// 拼接url
		String interceptedUrl = UrlUtil.appendParams(to, appendingParams);
		Logger.I(TAG, "interceptH5RedirectUrl: interceptH5RedirectUrl=" + interceptedUrl);

		return interceptedUrl;
	}

	public static String appendParamsForCourse(String courseUrl) {
		if (courseUrl == null) {
			return courseUrl;
		}
		// Only URLs containing "/yixin/" get access_token and companyID added; any other URL is
		// returned as given.
		if (!courseUrl.contains("/yixin/")) {
			return courseUrl;
		}

		String accessToken = DJCacheUtil.readToken();
		String companyID = DJCacheUtil.readCommunityID();
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("companyID", companyID);
		return UrlUtil.appendParams(courseUrl, params);
	}

	public static String handleShareUrlParams(String shareUrl) {
		if (StringUtil.isNotBlank(shareUrl) &&
				shareUrl.contains("/yixin/")) {
			Map<String, String> params = new HashMap<String, String>();

			// 如果shareUrl里面没有companyID, 则主动添加
			if (StringUtil.isBlank(UrlUtil.getParamValue(shareUrl, "companyID"))) {
				params.put("companyID", DJCacheUtil.readCommunityID());
			}
			shareUrl = UrlUtil.appendParams(shareUrl, params);
			// access_token is removed after the append step, so the removal acts on the finished
			// URL.
			shareUrl = Utils.removeUrlParam(shareUrl, "access_token");
		}

		return shareUrl;
	}

	// 根据code启动web的意图, code == null时将不会有任何意图
	public static void startWebIntentByCode(Context context, String code) {
		// 上下文关联判断
		try {
			// A context that is not an Activity does nothing. A null code throws on equals and is
			// only logged by the catch below.
			if (context instanceof Activity) {
				final Activity activity = (Activity) context;
				if (code.equals(WebActionCode.EXIT_TO_MAIN)) {
					GlobalApplication appContext = (GlobalApplication)activity.getApplication();
					appContext.exitToMainActivity(activity);
				}
			}
		} catch (Exception e) {
			Logger.E(TAG, "startWebIntentByCode: " + e.getMessage());
		}
	}

}
