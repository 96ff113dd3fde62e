/*
 * The asynchronous form of PortalProtocolProvider: each method returns at once, and the handler
 * receives the outcome later.
 */
package com.cydetia.view.other.protocol.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;

public interface PortalProtocolService {

    void getPersonCurPortalProtocol(ParamObject paramObject, DataCallbackHandler<Void, Void, PortalProtocolReturnObject> handler);

    /**
     * status takes the provider's values, "1" for agreed and "0" for refused.
     */
    void submitProtocolStatisticsData(ParamObject paramObject, String status, DataCallbackHandler<Void, Void, Void> handler);
}
