package com.cydetia.mobile.esn.model.common;

import java.util.Map;

/**
 * The server's basic information: authInfo (a JSON text of the web security settings),
 * agreenmentInfo ({"agLists":[{agreementName, id, agreementType}]}) and the SSO cookie name.
 */
public class MBasicTransInfo {

    private String authInfo;
    private Map<String, Object> agreenmentInfo;
    private String ssoCookieKey;

    public String getAuthInfo() {
        return authInfo;
    }

    public Map<String, Object> getAgreenmentInfo() {
        return agreenmentInfo;
    }

    public String getSsoCookieKey() {
        return ssoCookieKey;
    }
}
