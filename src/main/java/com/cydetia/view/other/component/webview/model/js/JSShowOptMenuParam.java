package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * A page's request to show the share menu: the menu items it allows ("menuItem:share:qq",
 * "menuItem:refresh", ...; none: no limit), what to share, and the callback that hears the taps.
 */
public class JSShowOptMenuParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String callbackId;
	private String[] optList;
	private ShareInfo shareInfo;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String[] getOptList() {
		return optList;
	}

	public void setOptList(String[] optList) {
		this.optList = optList;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}
}
