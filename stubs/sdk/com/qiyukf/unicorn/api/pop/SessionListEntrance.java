/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api.pop;

/** The session-list button shown in a chat's title bar. */
public class SessionListEntrance {
	public enum Position {
		TOP_LEFT, TOP_RIGHT
	}

	int imageResId;
	Position position;

	public static class Builder {
		private final SessionListEntrance e = new SessionListEntrance();

		public Builder setImageResId(int imageResId) {
			e.imageResId = imageResId;
			return this;
		}

		public Builder setPosition(Position position) {
			e.position = position;
			return this;
		}

		public SessionListEntrance build() {
			return e;
		}
	}
}
