package com.cydetia.view.im.provider;

import java.util.Map;

public interface MIMInfoProvider {

	/**
	 * The IM token of the signed-in person ("imToken") and the customer-service id
	 * ("customerServiceID"); refresh asks for a new token.
	 */
	Map<String, Object> getMIMTokenInfo(boolean refresh);
}
