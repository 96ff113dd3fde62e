/*
 * Holds the "content" object of the portal protocol reply: the agreement list as raw maps, the
 * dialog title, the text before and after the list, and the isShow flag.
 */
package com.cydetia.view.other.protocol.dto;

import java.util.List;
import java.util.Map;

public class PortalProtocolReturnObject {

    private List<Map<String, Object>> agLists;
    private String protocolTitle;
    private String protocolPartsStart;
    private String protocolPartsEnd;
    /**
     * Cached as the force flag; "1" makes isShowPortalProtocol return true regardless of the
     * user's earlier grant.
     */
    private String isShow;

    public List<Map<String, Object>> getAgLists() {
        return agLists;
    }

    public void setAgLists(List<Map<String, Object>> agLists) {
        this.agLists = agLists;
    }

    public String getProtocolTitle() {
        return protocolTitle;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public String getProtocolPartsStart() {
        return protocolPartsStart;
    }

    public void setProtocolPartsStart(String protocolPartsStart) {
        this.protocolPartsStart = protocolPartsStart;
    }

    public String getProtocolPartsEnd() {
        return protocolPartsEnd;
    }

    public void setProtocolPartsEnd(String protocolPartsEnd) {
        this.protocolPartsEnd = protocolPartsEnd;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }
}
