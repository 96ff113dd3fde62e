/*
 * Holds one customer-service chat subject, a shop or product, as a Serializable bean. Only
 * shopName and sessionTitle can be set in code. The other fields have getters alone, so their
 * values come from whatever fills the object from its stored form.
 */
package com.cydetia.view.pay.model;

import java.io.Serializable;

/**
 * A product or merchant that a customer-service chat is about (kept as JSON per person; paths are
 * under the web host). vipLevel, staffId and groupId are numbers as text, blank when not set.
 */
public class MProduct4Qy implements Serializable {

	/**
	 * Fixed at 1 so a serialized copy still reads after compatible changes such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	private String shopName;
	private String sessionTitle;
	private String qyMerchantId;
	private String qyMerchantUrl;
	private String quKftx;
	private String productUrl;
	private String productPic;
	private String productDesc;
	private String productUnit;
	private String productPrice;
	/**
	 * Kept as text, so a reader must handle blank (not set) before parsing a number.
	 */
	private String vipLevel;
	private String staffId;
	private String groupId;
	/**
	 * Both flags are false when nothing set them.
	 */
	private boolean sendProduct;
	private boolean openRobotInShuntMode;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSessionTitle() {
		return sessionTitle;
	}

	public void setSessionTitle(String sessionTitle) {
		this.sessionTitle = sessionTitle;
	}

	public String getQyMerchantId() {
		return qyMerchantId;
	}

	public String getQyMerchantUrl() {
		return qyMerchantUrl;
	}

	public String getQuKftx() {
		return quKftx;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public String getProductPic() {
		return productPic;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductUnit() {
		return productUnit;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getGroupId() {
		return groupId;
	}

	public boolean isSendProduct() {
		return sendProduct;
	}

	public boolean isOpenRobotInShuntMode() {
		return openRobotInShuntMode;
	}
}
