/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api.pop;

import java.util.ArrayList;
import java.util.List;

/** The sessions with shops, held in memory; Unicorn.openServiceActivity adds or updates them. */
public class POPManager {
	/** Newest first. */
	private static final List<Session> sessions = new ArrayList<>();
	private static final List<OnSessionListChangedListener> listeners = new ArrayList<>();

	/** The sessions, newest first. */
	public static synchronized List<Session> getSessionList() {
		return new ArrayList<>(sessions);
	}

	public static void deleteSession(String contactId, boolean clearMsgHistory) {
		boolean removed;
		synchronized (POPManager.class) {
			removed = sessions.remove(find(contactId));
		}
		if (removed) {
			for (OnSessionListChangedListener l : new ArrayList<>(listeners)) {
				l.onSessionDelete(contactId);
			}
		}
	}

	/** add false unregisters the listener. */
	public static synchronized void addOnSessionListChangedListener(OnSessionListChangedListener l, boolean add) {
		listeners.remove(l);
		if (add) {
			listeners.add(l);
		}
	}

	/** Called by Unicorn when a chat with contactId opens; content is its last message ("" if none). */
	public static void onConsult(String contactId, String content) {
		synchronized (POPManager.class) {
			Session s = find(contactId);
			if (s == null) {
				s = new Session(contactId);
			}
			sessions.remove(s);
			sessions.add(0, s);
			if (content != null) {
				s.content = content;
			}
			s.time = System.currentTimeMillis();
		}
		List<Session> list = getSessionList();
		for (OnSessionListChangedListener l : new ArrayList<>(listeners)) {
			l.onSessionUpdate(list);
		}
	}

	private static Session find(String contactId) {
		for (Session s : sessions) {
			if (s.contactId.equals(contactId)) {
				return s;
			}
		}
		return null;
	}
}
