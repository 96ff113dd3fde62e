/*
 * A read-only holder of a person's name, phone numbers and email; no field has a default, so any
 * may be null.
 */
package com.cydetia.mobile.esn.model.personInfo;

/**
 * A person's contact card.
 */
public class MPersonCard {

    private String mobile;
    private String email;
    private String phone;
    private String pName;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getpName() {
        return pName;
    }
}
