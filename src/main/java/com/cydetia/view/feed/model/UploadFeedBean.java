package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeedWeb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A new feed as the compose screens send it: its text and kind, the community it goes to (the
 * current one when null) and its web attachments.
 */
public class UploadFeedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public Feed feed = new Feed();

	public String communityID;

	public List<MFeedWeb> webs = new ArrayList<MFeedWeb>();

	public static class Feed implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content;
		/** The feed's kind: "11" for a form record. */
		private String infoType;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getInfoType() {
			return infoType;
		}

		public void setInfoType(String infoType) {
			this.infoType = infoType;
		}
	}
}
