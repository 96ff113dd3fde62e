package com.cydetia.view.other.protocol.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;

public interface PortalProtocolProvider {

    /** The person's current portal agreements and the dialog texts; null without a token. */
    PortalProtocolReturnObject getPersonCurPortalProtocol(ParamObject paramObject) throws AppException;

    /** Reports that the person agreed ("1") or refused ("0") the cached agreements. */
    void submitProtocolStatisticsData(ParamObject paramObject, String status) throws AppException;
}
