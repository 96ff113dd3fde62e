package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface PortalService {

	/**
	 * Reports that a portal page was shared (forwarded) to platform shareType; the handler (may be
	 * null) hears the page's forward count.
	 */
	void forward(String pageID, String pageType, String shareType, boolean isPreview, DataCallbackHandler<Void, Void, Integer> handler);
}
