/*
 * Builds the app's server and web addresses, and reads or edits URL query strings. Each download
 * builder starts from the base address that getRequestUrl resolves by resource id. It then appends
 * the cached access token, the ids and size, and the app version last, with the values left
 * unencoded. getImageUrl uses the attachment's CDN address when it has one and falls back to the
 * picture-download builder. getParamValue relies on getAllParams, while addOpenID and appendParams
 * add parameters to an existing URL.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.wcy.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

public class UrlUtil {

	private static final String			TAG		= "UrlUtil";

	/**
	 * Resolves the mobile base address for resource id what; every download builder below appends
	 * its query to this, so the result is expected to carry no '?' of its own.
	 */
	public static String getRequestUrl(Context context, int what) {
		return Configuration.getMobileUrl(context, what);
	}

	/**
	 * getImageUrl calls this overload with its image type 1, 2 or 3 passed straight through as
	 * size.
	 */
	public static String getPictureDownloadUrl(String communityId, String picId, int pictureSize) {

		String requestUrl = getRequestUrl(GlobalApplication.getContext(), R.string.picture_download);

		StringBuffer buffer = new StringBuffer();

		buffer.append(requestUrl);
		buffer.append("?access_token=");
		buffer.append(StringUtil.filterNull(DJCacheUtil.readToken()));
		buffer.append("&fileID=");
		buffer.append(picId);
		buffer.append("&communityID=");
		buffer.append(communityId);
		buffer.append("&size=");
		buffer.append(pictureSize);
		buffer.append("&version=");
		buffer.append(PhoneUtil.getAppVersion(DJUtil.application()));

		return buffer.toString();

	}

	public static String getPictureDownloadUrl(String communityId, String picId, String pictureSize) {

		String requestUrl = getRequestUrl(GlobalApplication.getContext(), R.string.picture_download);

		StringBuffer buffer = new StringBuffer();

		buffer.append(requestUrl);
		buffer.append("?access_token=");
		buffer.append(StringUtil.filterNull(DJCacheUtil.readToken()));
		buffer.append("&fileID=");
		buffer.append(picId);
		buffer.append("&communityID=");
		buffer.append(communityId);
		buffer.append("&size=");
		buffer.append(pictureSize);
		buffer.append("&version=");
		buffer.append(PhoneUtil.getAppVersion(DJUtil.application()));

		return buffer.toString();

	}

	public static String getCommunityAvatarUrl(String communityId, String size) {

		String requestUrl = getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download);

		StringBuffer buffer = new StringBuffer();
		buffer.append(requestUrl);

		// ?access_token=token&communityID=communityID&size=middle
		buffer.append("?access_token=");
		buffer.append(StringUtil.filterNull(DJCacheUtil.readToken()));
		buffer.append("&communityID=");
		buffer.append(communityId);
		buffer.append("&size=");
		buffer.append(size);
		buffer.append("&version=");
		buffer.append(PhoneUtil.getAppVersion(DJUtil.application()));

		return buffer.toString();
	}

	public static String getPersonAvatarUrl(String userId, String size) {
		String requestUrl = getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download);

		StringBuffer buffer = new StringBuffer();
		buffer.append(requestUrl);

		buffer.append("?access_token=");
		buffer.append(StringUtil.filterNull(DJCacheUtil.readToken()));
		buffer.append("&userID=");
		buffer.append(userId);
		buffer.append("&size=");
		buffer.append(size);
		buffer.append("&version=");
		buffer.append(PhoneUtil.getAppVersion(DJUtil.application()));

		return buffer.toString();
	}

	// access_token=token&communityID=communityID&userID=userID&size=large&isGroup=1
	public static String getGroupAvatarUrl(String communityId, String userId, String size) {
		// Uses the same endpoint as the person and community avatars and differs from them only by
		// sending both ids plus isGroup=1.
		String requestUrl = getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download);

		StringBuffer buffer = new StringBuffer();
		buffer.append(requestUrl);

		buffer.append("?access_token=");
		buffer.append(StringUtil.filterNull(DJCacheUtil.readToken()));
		buffer.append("&communityID=");
		buffer.append(communityId);
		buffer.append("&userID=");
		buffer.append(userId);
		buffer.append("&size=");
		buffer.append(size);
		buffer.append("&isGroup=");
		buffer.append("1");
		buffer.append("&version=");
		buffer.append(PhoneUtil.getAppVersion(DJUtil.application()));

		return buffer.toString();
	}

	// 微博树洞
	public static String getWeixinBlogPath() {
		// These page paths come from Configuration.getWebUrl rather than the mobile base used by
		// the download builders.
		return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_blog_path);
	}

	// 微信动态
	public static String getWeixinFeedPath() {
		return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_feed_path);
	}

	// 微信动态
	public static String getWeixinNewFeedPath() {
		return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_feed_path_new);
	}

	// 个人名片
	public static String getWeixinQrcodePath() {
		return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_qrcode_path);
	}

	/**
	 * 组装生成二维码的请求URL
	 * 
	 * @param communityId
	 *            用户所在的组织ID
	 * @return
	 */
	public static String getQrcodeUrl(String communityId) {
		String requestUrl = getRequestUrl(GlobalApplication.getContext(), R.string.qrcode_download);

		String token = "?access_token=" + StringUtil.filterNull(DJCacheUtil.readToken());
		String cid = "&communityID=" + communityId;
		String version = "&version=" + PhoneUtil.getAppVersion(DJUtil.application());

		// The order matters because only token starts with '?'; the other parts begin with '&'.
		return requestUrl + token + cid + version;
	}

	/**
	 * 判断是否为URL（http:或https:开头）
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isUrl(String url) {

		if (StringUtil.isEmpty(url)) {
			return false;
		}

		if (url.startsWith("http:") || url.startsWith("https:")) {
			return true;
		}

		return false;
	}

	/**
	 * 返回所有的query参数信息
	 * 
	 * @param url
	 *            url
	 * @return 返回所有的query参数信息
	 */
	public static String getQuery(String url) {
		// A URL without '?' gives null at once, before any parsing.
		if (url == null || -1 == url.indexOf("?")) {
			return null;
		}

		String query = null;
		try {
			URL realURL = new URL(url);
			query = realURL.getQuery();
		} catch (MalformedURLException e) {
		}

		if (query == null) {
			// The fallback takes everything after the last '?', fragment included, so "x?a=1?b=2"
			// gives "b=2".
			return url.substring(url.lastIndexOf("?") + 1);
		} else {
			return query;
		}

	}

	/**
	 * 获取图片的CDN地址
	 * 
	 * @param communityID
	 * @param attachment
	 * @param imageType
	 *            图片类型：1=小图、2=原图、3=中图
	 * @return
	 */
	public static String getImageUrl(String communityID, MAttachment attachment, int imageType) {
		String path = null;
		// Any other imageType leaves path null, which forces the download-URL branch.
		switch (imageType) {
		case 1:
			path = attachment.getSmallCDNAddr();
			break;
		case 2:
			path = attachment.getOriginalCDNAddr();
			break;
		case 3:
			path = attachment.getMiddleCDNAddr();
			break;
		}

		// The CDN form needs both the domain and the size-specific path; if either is empty, the
		// server download URL is returned instead.
		if (StringUtil.isNotEmpty(attachment.getCdnDomainHTTP()) && StringUtil.isNotEmpty(path)) {
			return attachment.getCdnDomainHTTP() + path;
		} else {
			return UrlUtil.getPictureDownloadUrl(communityID, attachment.getFileID(), imageType);
		}
	}

	/**
	 * 在指定的url后面追加openID
	 * 
	 * @param url
	 * @return
	 */
	public static String addOpenID(String url) {
		// Only URLs carrying the marker "addThreeLinkOpenID=1" are changed; all others come back
		// unchanged, null included.
		if (StringUtil.isNotEmpty(url) && url.contains("addThreeLinkOpenID=1")) {

			// 已带有openID时不再追加
			if (url.contains("?openID=") || url.contains("&openID=")) {
				return url;
			}
			String personID = DJCacheUtil.readPersonID();

			// Guests and blank person ids get no openID.
			if (StringUtil.isNotBlank(personID) && !"guest".equals(personID)) {
				String openID = CacheUserData.getInstance().readAccessToken().getOpenID();

				if (StringUtil.isNotBlank(openID)) {
					// The separator follows the current shape, e.g. "h/p?addThreeLinkOpenID=1"
					// gains "&openID=x" and a URL ending in '?' gains "openID=x".
					if (url.contains("?")) {
						if (url.endsWith("?")) {
							url += "openID=" + openID;
						} else {
							url += "&openID=" + openID;
						}
					} else {
						url += "?openID=" + openID;
					}
				}
			}
		}

		return url;
	}

	/**
	 * 在url后追加参数，String类型的值会做UTF-8编码
	 * 
	 * @param url
	 * @param maps
	 * @return
	 */
	public static String appendParams(String url, Map<String, ?> maps) {

		// A null map returns url unchanged; otherwise url must be non-null.
		if (maps == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);

		// These two checks leave the builder ending in '?' or '&', e.g. "h/p" becomes "h/p?" and
		// "h/p?a=1" becomes "h/p?a=1&".
		if (!url.contains("?")) {
			sb.append("?");
		}

		if (!sb.toString().endsWith("?")) {
			sb.append("&");
		}

		try {

			for (Map.Entry<String, ?> entry : maps.entrySet()) {
				// Entries with null values are skipped; keys are appended unencoded and non-String
				// values through their toString.
				if (entry != null && entry.getValue() != null) {
					sb.append(entry.getKey()).append("=");

					if (entry.getValue() instanceof String) {
						sb.append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
					} else {
						sb.append(entry.getValue());
					}
					sb.append("&");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dropping the last character removes the trailing '&', or the separator added above when
		// nothing was appended. So appendParams("h/p", {a:"x y"}) gives "h/p?a=x+y", and "h/p?"
		// with an empty map gives "h/p".
		return sb.substring(0, sb.length() - 1);
	}

	public static String getParamValue(String url, String param) {

		if (StringUtil.isBlank(url)) {
			return null;
		}

		// getAllParams returns a map even on failure, so the result is null when url is blank,
		// when param is absent, or when param appears without '='.
		Map<String, String> map = getAllParams(url);
		if (map != null && map.containsKey(param)) {
			return map.get(param);
		} else {
			return null;
		}
	}

	public static String removeAllParam(String url) {

		if (StringUtil.isBlank(url)) {
			return null;
		}

		if (url.contains("?")) {
			// Everything from the first '?' is dropped, so "h/p#/r?a=1" gives "h/p#/r" and "?a=1"
			// gives "".
			String[] datas = url.split("\\?");
			url = datas[0];
		}

		return url;
	}

	public static Map<String, String> getAllParams(String url) {
		Map<String, String> map = new HashMap<String, String>();
		try {

			// HttpUrl.get throws for anything but http or https URLs; the catch below logs it, and
			// the map is returned empty.
			HttpUrl httpUrl = HttpUrl.get(url);
			Set<String> pNames = httpUrl.queryParameterNames();
			Iterator<String> itr = pNames.iterator();

			// 参数位于fragment之后时手动解析
			if (pNames.size() == 0 && StringUtil.isNotBlank(httpUrl.fragment())) {
				if (url.contains("?")) {
					String[] datas = url.split("\\?");
					// Only a URL with exactly one '?' is parsed here; these values stay
					// percent-encoded, unlike the decoded values of the other branch, and a
					// repeated key keeps its last value.
					if (datas.length == 2) {
						String params = datas[1];
						String[] pStrs = params.split("&");

						for (String p : pStrs) {
							if (p != null && p.contains("=")) {
								// only the first '=' splits: "a=" gives "", "to=x=y" gives "x=y"
								String[] itemStrs = p.split("=", 2);
								String key = itemStrs[0];
								if (StringUtil.isNotBlank(key)) {
									String value = itemStrs[1];
									map.put(key, value);
								}
							}
						}
					}
				}
			} else {
				while (itr.hasNext()) {
					String key = itr.next();
					// For a repeated name, queryParameter yields the first value, and a name
					// without '=' maps to null.
					String val = httpUrl.queryParameter(key);
					map.put(key, val);
				}
			}

		} catch (Exception e) {
			Logger.E(TAG, "occurred error when invoke getAllParams(), url=" + url, e);
		}

		return map;
	}
}
