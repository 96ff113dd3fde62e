package com.cydetia.mobile.esn.model.advertisement;

/**
 * The start-up ad: an image by address or by file id, shown until endDateTime.
 */
public class MAdModel {

    private String adImageUrl;
    private String adImageID;
    private String endDateTime;

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdImageID() {
        return adImageID;
    }

    public String getEndDateTime() {
        return endDateTime;
    }
}
