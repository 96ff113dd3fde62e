/*
 * A share request from a page. It is Serializable because JSShowOptMenuParam, which holds it in a
 * field, is Serializable too. Each field stays null or false until its setter runs or the bean is
 * filled from the page's data.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * What a page asks to share: link, title, description, thumb image and type ("poster": the image
 * itself is shared), and how the share menu shows.
 */
public class ShareInfo implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable while the field list stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String callbackId;
	private String url;
	private String shareTitle;
	private String shareDescription;
	private String imageThumbUrl;
	private String shareType;
	/**
	 * Java defaults boolean fields to false, so both flags read false when a request leaves them
	 * out.
	 */
	private boolean touchShow;
	private boolean forceShow;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDescription() {
		return shareDescription;
	}

	public void setShareDescription(String shareDescription) {
		this.shareDescription = shareDescription;
	}

	public String getImageThumbUrl() {
		return imageThumbUrl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public boolean isTouchShow() {
		return touchShow;
	}

	public void setTouchShow(boolean touchShow) {
		this.touchShow = touchShow;
	}

	public boolean isForceShow() {
		return forceShow;
	}

	public void setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
	}
}
