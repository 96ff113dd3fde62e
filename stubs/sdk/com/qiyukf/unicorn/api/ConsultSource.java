/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.pop.SessionListEntrance;

/** Where a consultation comes from: the page, its title, the shop and the product shown. */
public class ConsultSource {
	final String uri;
	final String title;
	final String custom;
	public String shopId;
	public ProductDetail productDetail;
	public boolean robotFirst;
	public int vipLevel;
	public long staffId;
	public long groupId;
	public SessionListEntrance sessionListEntrance;

	public ConsultSource(String uri, String title, String custom) {
		this.uri = uri;
		this.title = title;
		this.custom = custom;
	}
}
