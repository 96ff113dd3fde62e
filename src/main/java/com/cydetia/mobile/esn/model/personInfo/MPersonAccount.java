package com.cydetia.mobile.esn.model.personInfo;

/**
 * A sign-in account of a person: its type (e.g. "PHONE") and user name.
 */
public class MPersonAccount {

    private String type;
    private String username;

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }
}
