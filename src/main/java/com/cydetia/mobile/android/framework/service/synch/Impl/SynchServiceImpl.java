/*
 * Runs two sync operations as background MAsyncTask jobs and hands each result to the caller's
 * DataCallbackHandler. The basic fetch asks the sync provider for the basic transaction info. It
 * then caches parts of that info under fixed keys and stores the whole record with its fetch time.
 * The upgrade check only forwards the caller's map to the provider. Both get the provider from
 * BaseProviderFactory using the service's context.
 */
package com.cydetia.mobile.android.framework.service.synch.Impl;

import android.content.Context;
import android.util.Log;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Date;
import java.util.Map;

public class SynchServiceImpl extends BaseService implements SynchService {

	public SynchServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void basic(
			final DataCallbackHandler<Void, Void, MBasicTransInfo> handler) {
		new MAsyncTask<Void, Void, MBasicTransInfo>(handler) {
			@Override
			protected MBasicTransInfo doBackground(Void... params) {
				SynchProvider synchProvider = BaseProviderFactory
						.getSynchProvider(mContext);
				// Taken before the provider call, so the time kept with the record marks when the
				// fetch began, not when it ended.
				Long currentTime = (new Date()).getTime();
				MBasicTransInfo basicInfo = synchProvider.findBasicInfo();
				String authInfo;

				// When the provider returns null, nothing is cached and the handler receives null.
				if (basicInfo != null) {
					if (basicInfo.getAuthInfo() != null) {
						authInfo = basicInfo.getAuthInfo();
					} else {
						// Default auth configuration when the server sends none
						authInfo = "{\"auth\":{\"cdnOpenFileAccessFromFileURLs\":\"true\",\"cdnOpenInterfaceCer\":\"true\",\"cdnOpenWebCer\":\"true\",\"openFileAccessFromFileURLs\":\"true\",\"openInterfaceCer\":\"true\",\"openWebCer\":\"true\"},"
								+ "\"cdnOpenFileAccessFromFileURLs\":[\"portal.example\"],\"cdnOpenInterfaceCer\":[\"portal.example\"],\"cdnOpenWebCer\":[\"portal.example\"],\"openFileAccessFromFileURLs\":[\"portal.example\"],"
								+ "\"openInterfaceCer\":[\"portal.example\"],\"openWebCer\":[\"portal.example\"]}";
					}

					Map<String, Object> agreementInfoMap = basicInfo
							.getAgreenmentInfo();
					if (agreementInfoMap != null) {
						String agreenmentinfo = null;
						// A failed conversion is only logged and does not stop the caching below;
						// if toJSON throws, the logged value is null.
						try {
							agreenmentinfo = JSONUtil.toJSON(agreementInfoMap);
							CacheAppData.keep(mContext,
									"agreement.info",
									agreenmentinfo);
						} catch (Exception e) {
							Log.wtf(getClass().getSimpleName(), "JSON解析异常: "
									+ agreenmentinfo);
						}
					}
					CacheAppData.keep(mContext, "cookies.key",
							basicInfo.getSsoCookieKey());

					SynchBasicKeeper.keep(mContext, basicInfo,
							currentTime);
					// Written on every non-null fetch, with either the server's auth string or the
					// built-in default.
					CacheAppData.keep(mContext, "oauth.info",
							authInfo);
				}
				return basicInfo;
			}
		}.execute();
	}

	@Override
	public void upgrade(final Map param,
			final DataCallbackHandler<Void, Void, UpdateBean> handler) {
		new MAsyncTask<Void, Void, UpdateBean>(handler) {

			@Override
			protected UpdateBean doBackground(Void... params) {

				// The provider's result, null included, becomes the task result unchanged.
				return BaseProviderFactory.getSynchProvider(mContext).upgrade(
						param);
			}
		}.execute();
	}
}
