package com.cydetia.view.share.model;

/**
 * What is shared: title, description, link and image (a URL; the bitmap goes through
 * share.ShareManager.bitmap), and the page's share type ("poster" shares the image alone).
 */
public class ShareMessage {

	private String title;
	private String description;
	private String url;
	private String imageUrl;
	private String shareType;
	/** WeChat transaction prefix; none gives the time alone. */
	private String wxType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getWxType() {
		return wxType;
	}
}
