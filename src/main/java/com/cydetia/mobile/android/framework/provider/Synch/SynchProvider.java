package com.cydetia.mobile.android.framework.provider.Synch;

import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Map;

public interface SynchProvider {

    /** The basic information of the server: agreements, auth settings, SSO cookie name. */
    MBasicTransInfo findBasicInfo();

    /** The version check; params carry the app's version. */
    UpdateBean upgrade(Map params);
}
