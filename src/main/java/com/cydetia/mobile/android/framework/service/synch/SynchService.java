package com.cydetia.mobile.android.framework.service.synch;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Map;

public interface SynchService {

    /** Syncs and keeps the server's basic information. */
    void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> handler);

    /** Asks the server for the newest version. */
    void upgrade(Map param, DataCallbackHandler<Void, Void, UpdateBean> handler);
}
