package com.cydetia.mobile.esn.model.attachment;

/**
 * An uploaded file: its id, and its CDN domain and paths per image size when it is on a CDN.
 */
public class MAttachment {

    private String fileID;
    private String cdnDomainHTTP;
    private String smallCDNAddr;
    private String middleCDNAddr;
    private String originalCDNAddr;

    public String getFileID() {
        return fileID;
    }

    public String getCdnDomainHTTP() {
        return cdnDomainHTTP;
    }

    public String getSmallCDNAddr() {
        return smallCDNAddr;
    }

    public String getMiddleCDNAddr() {
        return middleCDNAddr;
    }

    public String getOriginalCDNAddr() {
        return originalCDNAddr;
    }
}
