package com.cydetia.view.main.util;

import android.content.Context;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

/**
 * The app's settings, read from string resources: feature switches, the app code and variant,
 * and the server URLs, each the server address (server_host) followed by a path resource.
 */
public class Configuration extends BaseConfiguration {

	/** Whether the signed-in person only tries the app out (a guest) or is a member. */
	public enum ExpState {
		ExpStateNo, ExpStateYes
	}

	private static Context appContext;

	/**
	 * Keeps the application context for the getters that take none. The switches and URLs are
	 * read from resources on each call, so they work before this runs as well.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static Context context() {
		return appContext != null ? appContext : DJUtil.application();
	}

	/**
	 * A switch resource is on when it reads "1", "true", "yes" or "on" (any case); anything else,
	 * a blank value included, is off.
	 */
	public static boolean isSupport(Context context, int switchRes) {
		String value = context.getResources().getString(switchRes).trim();
		return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)
				|| "on".equalsIgnoreCase(value);
	}

	/** A switch that customized builds set; read the same way as isSupport. */
	public static boolean isCustomizationSupport(Context context, int switchRes) {
		return isSupport(context, switchRes);
	}

	public static boolean isCustomization(Context context) {
		return isSupport(context, R.string.customization);
	}

	public static boolean isSupportQiYu(Context context) {
		return isSupport(context, R.string.QiYu_switch);
	}

	public static String getAppCode(Context context, int codeRes) {
		return context.getResources().getString(codeRes);
	}

	public static boolean isQingHuaHui(Context context) {
		return "qinghuahui".equals(context.getResources().getString(R.string.app_variant));
	}

	public static boolean isDangJianDev(Context context) {
		return "dangjian_dev".equals(context.getResources().getString(R.string.app_variant));
	}

	/** "GuideThanVideo" or "VideoThanGuide": which intro comes first. */
	public static String getIntroSort(Context context) {
		return context.getResources().getString(R.string.intro_sort);
	}

	/** A guest ("guest" person) or someone without a token is only trying the app out. */
	public static ExpState getMISEXP(Context context) {
		if (StringUtil.isBlank(DJCacheUtil.readToken()) || "guest".equals(DJCacheUtil.readPersonID())) {
			return ExpState.ExpStateYes;
		}
		return ExpState.ExpStateNo;
	}

	public static String getMobileHost(Context context) {
		return getServerHost(context);
	}

	public static String getWebHost(Context context) {
		return getServerHost(context);
	}

	public static String getMobileUrl(Context context, int pathRes) {
		return getUrl(context, pathRes);
	}

	public static String getWebUrl(Context context, int pathRes) {
		return getWebHost(context) + context.getResources().getString(pathRes);
	}

	/**
	 * The page shown for consent at the first start: agreement_url as a full URL or as a path under
	 * the web host; "" when the build sets none.
	 */
	public static String getAgreementUrl() {
		String url = context().getResources().getString(R.string.agreement_url).trim();
		if (url.length() == 0 || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return getWebHost(context()) + url;
	}

	public static String getRegVcodeSend(Context context) {
		return getUrl(context, R.string.url_reg_vcode_send);
	}

	public static String getRegVcode(Context context) {
		return getUrl(context, R.string.url_reg_vcode);
	}

	public static String getSetGestureUrl(Context context) {
		return getUrl(context, R.string.url_gesture_set);
	}

	public static String getGestureValidateUrl(Context context) {
		return getUrl(context, R.string.url_gesture_validate);
	}

	public static String getGestureStatus(Context context) {
		return getUrl(context, R.string.url_gesture_status);
	}

	public static String gestureClearUrl(Context context) {
		return getUrl(context, R.string.url_gesture_clear);
	}

	public static String gestureOpenUrl(Context context) {
		return getUrl(context, R.string.url_gesture_open);
	}

	public static String getCurrentPersonPhoneNumber(Context context) {
		return getUrl(context, R.string.url_person_phone);
	}

	public static String getInformationFormUrl(Context context) {
		return getUrl(context, R.string.url_information_form);
	}

	public static String getPortalProtocol(Context context) {
		return getUrl(context, R.string.url_portal_protocol);
	}

	public static String getPortalProtocolStatistics(Context context) {
		return getUrl(context, R.string.url_portal_protocol_statistics);
	}

	public static boolean isYiXin(Context context) {
		return "yixin".equals(context.getResources().getString(R.string.app_variant));
	}

	/** The build's app ids on the share platforms (WeChat, QQ, Weibo, Douyin, Xiaohongshu); blank: none. */
	public static String getWeChat(Context context) {
		return context.getResources().getString(R.string.share_key_wechat);
	}

	public static String getTencentQQKey(Context context) {
		return context.getResources().getString(R.string.share_key_qq);
	}

	public static String getSinaWeiboKey(Context context) {
		return context.getResources().getString(R.string.share_key_sina);
	}

	public static String getDouyinClientKey(Context context) {
		return context.getResources().getString(R.string.share_key_douyin);
	}

	public static String getXiaohongshuAppKey(Context context) {
		return context.getResources().getString(R.string.share_key_xiaohongshu);
	}

	public static String getGroupSearchUrl(Context context) {
		return getUrl(context, R.string.url_group_search);
	}

	public static String getGroupMemberSearchUrl(Context context) {
		return getUrl(context, R.string.url_group_member_search);
	}

	/**
	 * The page to fill in a form (its ID is a form template's content), as the signed-in user: the
	 * page saves the record with the token.
	 */
	public static String getFormRecordEditUrl(Context context, String formID) {
		return getWebUrl(context, R.string.url_form_record_edit) + "?formID=" + Uri.encode(formID)
				+ "&access_token=" + Uri.encode(StringUtil.isEmpty(DJCacheUtil.readToken()) ? "" : DJCacheUtil.readToken());
	}

	/** The page that shows a saved form record. */
	public static String getFormRecordShowUrl(Context context, String formID, String formRecordID) {
		return getWebUrl(context, R.string.url_form_record_show) + "?formID=" + Uri.encode(formID)
				+ "&formRecordID=" + Uri.encode(formRecordID);
	}

	/** The page of a rich feed, as the signed-in user (the page calls the server with the token). */
	public static String getRichFeedDetailUrl(Context context, String feedID, String communityID) {
		return getWebUrl(context, R.string.url_rich_feed) + "?feedID=" + Uri.encode(feedID) + "&communityID="
				+ Uri.encode(communityID) + "&access_token=" + Uri.encode(StringUtil.filterNull(DJCacheUtil.readToken()));
	}

	public static String getFeedUploadUrl(Context context) {
		return getUrl(context, R.string.url_feed_upload);
	}
}
