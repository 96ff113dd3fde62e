package com.cydetia.view.main.provider;

import java.util.Map;

public interface PortalProvider {

	/**
	 * The portal page of the company (home, or the sub page of content), with the person's status
	 * there; the shared sources and the page's html only when their versions differ from the given
	 * ones (null: none kept).
	 */
	Map<String, Object> loadHomePage(String companyID, String content, String sourceVersion, String htmlVersion);

	/** Reports a share of a portal page; the page's forward count. */
	Integer forward(String pageID, String pageType, String shareType, boolean isPreview);
}
