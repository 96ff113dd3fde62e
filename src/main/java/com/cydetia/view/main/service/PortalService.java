package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.main.model.Response;

public interface PortalService {

	/**
	 * Brings the portal page of the company (its home page, or with content the sub page of that
	 * content) up to date in the portal folder: the answer's data is the page file, its code one of
	 * AppBaseFragment's RESPONSE_CODE_*; progress in percent. isRefresh loads the page anew even
	 * when the kept copy is current.
	 */
	void loadHomePage(String companyID, boolean isRefresh, String content, DataCallbackHandler<Void, Integer, Response<String>> handler);

	/**
	 * Reports that a portal page was shared (forwarded) to platform shareType; the handler (may be
	 * null) hears the page's forward count.
	 */
	void forward(String pageID, String pageType, String shareType, boolean isPreview, DataCallbackHandler<Void, Void, Integer> handler);
}
