package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * A member of a group: the person's id and name.
 */
public class MGroupPerson implements Serializable {

    private String pID;
    private String pName;

    public String getpID() {
        return pID;
    }

    public String getpName() {
        return pName;
    }
}
