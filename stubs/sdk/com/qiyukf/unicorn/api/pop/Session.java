/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api.pop;

import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.SessionStatusEnum;

/** A conversation with one shop ("-1": the app's own service): its last message and state. */
public class Session {
	final String contactId;
	SessionStatusEnum sessionStatus = SessionStatusEnum.IN_SESSION;
	MsgStatusEnum msgStatus = MsgStatusEnum.success;
	String content = "";
	long time;
	int unreadCount;

	Session(String contactId) {
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public SessionStatusEnum getSessionStatus() {
		return sessionStatus;
	}

	public MsgStatusEnum getMsgStatus() {
		return msgStatus;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
