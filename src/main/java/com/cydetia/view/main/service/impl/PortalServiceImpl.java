/*
 * Runs the portal calls in background tasks. loadHomePage sends kept versions only when their
 * files exist and no refresh is asked, and writes the sources and html that come back. It then
 * stores the menus and theme and works out the response code from the answer. Progress is
 * published at 10, 60 and 100. forward just relays the provider's count.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.ui.AppBaseFragment;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.PortalService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJFileUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class PortalServiceImpl extends BaseService implements PortalService {

	public PortalServiceImpl(Context context) {
		super(context);
	}

	/**
	 * The files are kept under the portal folder, in the person's folder: the shared sources with a
	 * "success" marker once all are written (version under "<person>_sourceVersion" in the app
	 * cache), and the page as "<key>portal.html" (version under "<key>htmlVersion"), where key is
	 * "<person>_<company>", plus "_<content>" for a sub page. Without a connection a kept page is
	 * answered as it is. The home page's menus go to the preset-menu store, its theme to the skin.
	 */
	@Override
	public void loadHomePage(final String companyID, final boolean isRefresh, final String content,
			DataCallbackHandler<Void, Integer, Response<String>> handler) {
		new MAsyncTask<Void, Integer, Response<String>>(handler) {
			@Override
			protected Response<String> doBackground(Void... params) {
				String pid = DJCacheUtil.readPersonID();
				File folder = new File(DJFileUtil.getPortalFolder(), pid);
				File marker = new File(folder, "success");
				// Example: person p1, company c1 and content news give key p1_c1_news and page
				// p1_c1_newsportal.html. With no content the page is p1_c1portal.html.
				String key = pid + "_" + companyID + (content == null ? "" : "_" + content);
				File page = new File(folder, key + "portal.html");
				TopicReceiveProvider menus = ProviderFactory.getTopicReceiveProviderDB(mContext);
				GlobalApplication application = (GlobalApplication) mContext.getApplicationContext();
				publishProgress(10);
				Map<String, Object> answer;
				try {
					// A missing marker means the sources were never fully written, so no source
					// version is sent and they are asked for as if none were kept. A missing page
					// drops the html version in the same way.
					answer = ProviderFactory.getPortalProvider(mContext).loadHomePage(companyID, content,
							isRefresh || !marker.exists() ? null : CacheAppData.read(mContext, pid + "_sourceVersion"),
							isRefresh || !page.exists() ? null : DJCacheUtil.read(key + "htmlVersion"));
				} catch (AppException e) {
					// Only error e9000 with both the marker and the page on disk falls back to the
					// kept page. Any other failure, or a missing file, reaches the handler as the
					// exception.
					if (e.getErrorCode() != ErrorCode.e9000.code() || !marker.exists() || !page.exists()) {
						throw e;
					}
					if (content == null) {
						application.addPresetMenuList(menus.list(companyID));
					}
					return new Response<String>(AppBaseFragment.RESPONSE_CODE_OK, page.getPath(), null);
				}
				publishProgress(60);
				String html = (String) answer.get("html");
				try {
					@SuppressWarnings("unchecked")
					Map<String, String> sources = (Map<String, String>) answer.get("sources");
					if (sources != null) {
						// The marker goes before the writes and comes back after them. An
						// IOException midway therefore leaves no marker, and the next load asks
						// for all sources again. The version is kept only once the marker exists.
						marker.delete();
						for (Map.Entry<String, String> source : sources.entrySet()) {
							write(new File(folder, source.getKey()), source.getValue());
						}
						write(marker, "");
						CacheAppData.keep(mContext, pid + "_sourceVersion", (String) answer.get("sourceVersion"));
					}
					if (html != null) {
						write(page, html);
						// The html version is kept only after the page is written, so a failed
						// write never records the new version.
						DJCacheUtil.keep(key + "htmlVersion", (String) answer.get("htmlVersion"));
					}
				} catch (IOException e) {
					// On a write failure the load ends here, before the menus and theme are
					// touched.
					return new Response<String>(AppBaseFragment.RESPONSE_CODE_FAILED, null, e.getMessage());
				}
				@SuppressWarnings("unchecked")
				Map<String, Object> theme = (Map<String, Object>) answer.get("theme");
				if (content == null) {
					// The answer's menus are converted to PresetMenu objects by a JSON round trip.
					// When the list comes back null, the stored menus stay as they are.
					List<PresetMenu> list = JSONUtil.parseJSON(JSONUtil.toJSON(answer.get("menus")), new TypeToken<List<PresetMenu>>() {
					}.getType());
					if (list != null) {
						menus.deleteAndSave(companyID, list);
						application.addPresetMenuList(menus.list(companyID));
					}
					if (theme != null) {
						for (Map.Entry<String, Object> property : theme.entrySet()) {
							// Each property is kept as a string under "theme." plus its name. For
							// example, property bg with value "red" is kept as theme.bg.
							CacheAppData.keep(mContext, "theme." + property.getKey(), String.valueOf(property.getValue()));
						}
					}
				} else if (theme != null) {
					ThemeEngine.getInstance().keepSubTheme(content, DJCacheUtil.readCommunityID(), pid, JSONUtil.toJSON(theme));
				}
				publishProgress(100);
				// Sub pages skip the status check. New html turns an OK into
				// RESPONSE_CODE_NEED_UPDATE, and any other status code is kept.
				int code = content == null ? statusCode(answer) : AppBaseFragment.RESPONSE_CODE_OK;
				if (code == AppBaseFragment.RESPONSE_CODE_OK && html != null) {
					code = AppBaseFragment.RESPONSE_CODE_NEED_UPDATE;
				}
				// A closing community's message comes from closeMsg. Every other code reads
				// statusMessage, which may be absent, and then msg is null.
				String msg = (String) answer.get(code == AppBaseFragment.RESPONSE_CODE_TO_CLOSE ? "closeMsg" : "statusMessage");
				return new Response<String>(code, page.getPath(), msg);
			}
		}.execute();
	}

	/**
	 * The home page's news about the signed-in person against the status kept on the device (0
	 * member, 1 visitor, 2 under audit): the community closed, membership granted, a request under
	 * audit refused, or membership lost; else RESPONSE_CODE_OK.
	 */
	private int statusCode(Map<String, Object> answer) {
		Number status = (Number) answer.get("memberStatus");
		if (StringUtil.isEmpty(DJCacheUtil.readToken()) || status == null) {
			return AppBaseFragment.RESPONSE_CODE_OK;
		}
		int kept = DJCacheUtil.readStatusInt(mContext);
		// The checks run in order, so a closed community wins over any status change. Kept 2 and
		// server 3 give TO_REFUSE, kept 0 and server 3 give TO_VISITOR, and kept 1 and server 0
		// give TO_MEMBER.
		if (Boolean.TRUE.equals(answer.get("closed"))) {
			return AppBaseFragment.RESPONSE_CODE_TO_CLOSE;
		} else if (status.intValue() == 0 && kept != 0) {
			return AppBaseFragment.RESPONSE_CODE_TO_MEMBER;
		} else if (status.intValue() == 3 && kept == 2) {
			return AppBaseFragment.RESPONSE_CODE_TO_REFUSE;
		} else if (status.intValue() != 0 && kept == 0) {
			return AppBaseFragment.RESPONSE_CODE_TO_VISITOR;
		}
		return AppBaseFragment.RESPONSE_CODE_OK;
	}

	private static void write(File file, String text) throws IOException {
		// Creates missing folders, so a source key such as css/a.css lands in its sub folder. The
		// file is overwritten, and it is closed even when the write fails.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	@Override
	public void forward(final String pageID, final String pageType, final String shareType, final boolean isPreview, DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler) {
			@Override
			protected Integer doBackground(Void... params) {
				// The provider's count, which is null when the body has no forwardNum, goes to the
				// handler.
				return ProviderFactory.getPortalProvider(mContext).forward(pageID, pageType, shareType, isPreview);
			}
		}.execute();
	}
}
