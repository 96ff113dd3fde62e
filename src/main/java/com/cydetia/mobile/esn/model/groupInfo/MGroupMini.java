package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A group as lists show it: its id and name.
 */
public class MGroupMini implements Serializable {

    private String gID;
    private String gName;

    public String getgID() {
        return gID;
    }

    public String getgName() {
        return gName;
    }
}
