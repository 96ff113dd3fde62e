package com.cydetia.view.other.protocol.dto;

import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.wcy.R;

/**
 * Whose portal agreements: portal, company, company info (customer) and person. The setters
 * return this object so they can be chained.
 */
public class ParamObject {

    private String portalID;
    private String companyID;
    private String companyInfoID;
    private String personID;
    private String appName;

    public String getPortalID() {
        return portalID;
    }

    public ParamObject setPortalID(String portalID) {
        this.portalID = portalID;
        return this;
    }

    public String getCompanyID() {
        return companyID;
    }

    public ParamObject setCompanyID(String companyID) {
        this.companyID = companyID;
        return this;
    }

    public String getCompanyInfoID() {
        return companyInfoID;
    }

    public ParamObject setCompanyInfoID(String companyInfoID) {
        this.companyInfoID = companyInfoID;
        return this;
    }

    public String getPersonID() {
        return personID;
    }

    public ParamObject setPersonID(String personID) {
        this.personID = personID;
        return this;
    }

    /** The app's name unless another one was set. */
    public String getAppName() {
        return appName != null ? appName : ResourceUtils.getString(R.string.app_name);
    }

    public ParamObject setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /** The cache key part of these ids. */
    public String key() {
        return portalID + "_" + companyID + "_" + companyInfoID + "_" + personID;
    }
}
