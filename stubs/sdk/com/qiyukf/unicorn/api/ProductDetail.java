/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

/** A product card sent into the chat. */
public class ProductDetail {
	String title;
	String desc;
	String note;
	String picture;
	String url;
	int show;
	boolean alwaysSend;

	public static class Builder {
		private final ProductDetail d = new ProductDetail();

		public Builder setTitle(String title) {
			d.title = title;
			return this;
		}

		public Builder setDesc(String desc) {
			d.desc = desc;
			return this;
		}

		public Builder setNote(String note) {
			d.note = note;
			return this;
		}

		public Builder setPicture(String picture) {
			d.picture = picture;
			return this;
		}

		public Builder setUrl(String url) {
			d.url = url;
			return this;
		}

		public Builder setShow(int show) {
			d.show = show;
			return this;
		}

		public Builder setAlwaysSend(boolean alwaysSend) {
			d.alwaysSend = alwaysSend;
			return this;
		}

		public ProductDetail create() {
			return d;
		}
	}
}
