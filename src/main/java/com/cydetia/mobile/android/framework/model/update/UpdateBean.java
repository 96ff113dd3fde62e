package com.cydetia.mobile.android.framework.model.update;

/**
 * The server's answer to the version check: the newest version, whether it is newer than the
 * version sent (update), whether the sent version may no longer be used (forceUpdate), where to
 * get it and what changed.
 */
public class UpdateBean {

    private String newVersion;
    private boolean update;
    private boolean forceUpdate;
    private String updateUrl;
    private String updateContent;

    public String getNewVersion() {
        return newVersion;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
