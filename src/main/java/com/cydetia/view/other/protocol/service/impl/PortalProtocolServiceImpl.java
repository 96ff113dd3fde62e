/*
 * Runs each PortalProtocolProvider call in the background on a new MAsyncTask, so the calling
 * thread does not wait for the provider. The task hands the returned value to the handler the
 * caller gave. The provider is looked up through ProviderFactory with the service's context each
 * time a task runs, not once per service.
 */
package com.cydetia.view.other.protocol.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;
import com.cydetia.view.other.protocol.service.PortalProtocolService;

public class PortalProtocolServiceImpl extends BaseService implements PortalProtocolService {

    public PortalProtocolServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getPersonCurPortalProtocol(final ParamObject paramObject, DataCallbackHandler<Void, Void, PortalProtocolReturnObject> handler) {
        new MAsyncTask<Void, Void, PortalProtocolReturnObject>(handler) {
            @Override
            protected PortalProtocolReturnObject doBackground(Void... params) {
                // paramObject is captured by the anonymous task, hence final, and is read on the
                // background thread; the caller should not change it after the call.
                return ProviderFactory.getPortalProtocolProvider(mContext).getPersonCurPortalProtocol(paramObject);
            }
        }.execute();
    }

    @Override
    public void submitProtocolStatisticsData(final ParamObject paramObject, final String status, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getPortalProtocolProvider(mContext).submitProtocolStatisticsData(paramObject, status);
                // A Void result type still needs a return value; null is the only one, so the
                // handler gets no data.
                return null;
            }
        }.execute();
    }
}
