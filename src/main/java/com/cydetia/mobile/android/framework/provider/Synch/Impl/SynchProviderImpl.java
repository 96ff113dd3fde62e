/*
 * Fetches the server's basic information and the version check over GET. Each method resolves its
 * endpoint from a string resource through BaseConfiguration, calls requestGet, which adds the kept
 * access token, and maps the JSON into a bean with JSONUtil. Server and transport errors are
 * thrown by BaseHttpProvider before any parsing.
 */
package com.cydetia.mobile.android.framework.provider.Synch.Impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.framework.R;

import java.util.Map;

public class SynchProviderImpl extends BaseHttpProvider implements SynchProvider {

    public SynchProviderImpl(Context context) {
        super(context);
    }

    @Override
    public MBasicTransInfo findBasicInfo() {
        // With null params, the query holds only the access token, if one is kept.
        String json = requestGet(BaseConfiguration.getUrl(mContext, R.string.fw_url_synch_basic), null);
        return JSONUtil.parseJSON(json, MBasicTransInfo.class);
    }

    @Override
    public UpdateBean upgrade(Map params) {
        String json = requestGet(BaseConfiguration.getUrl(mContext, R.string.fw_url_synch_upgrade), params);
        return JSONUtil.parseJSON(json, UpdateBean.class);
    }
}
