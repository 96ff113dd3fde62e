package com.cydetia.view.main.provider;

public interface PortalProvider {

	/** Reports a share of a portal page; the page's forward count. */
	Integer forward(String pageID, String pageType, String shareType, boolean isPreview);
}
