/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api.pop;

import java.util.List;

public interface OnSessionListChangedListener {
	void onSessionUpdate(List<Session> sessions);

	void onSessionDelete(String contactId);
}
