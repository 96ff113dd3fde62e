package com.cydetia.mobile.esn.model.groupInfo;

/**
 * A group with its state; status 31 is a group in use.
 */
public class MGroup extends MGroupMini {

    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
