package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A community (company) as the server describes it to one person: its name, short chain, logo and
 * contact setting, and that person's membership status (0 member, 2 request under audit, 3
 * refused, with the server's statusMessage) and collect-form flags.
 */
public class MCommunity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Contact setting: members see every contact. */
	public static final Integer CONTACTSETTYPE_OPENED = 1;

	private String cID;
	private String cName;
	private String shortChain;
	private String logo;
	private Integer contactSetType;
	private Integer status;
	private String statusMessage;
	private Integer isFilledCol;
	private Integer isForceRedirect;

	public String getcID() {
		return cID;
	}

	public String getcName() {
		return cName;
	}

	public String getShortChain() {
		return shortChain;
	}

	public String getLogo() {
		return logo;
	}

	public Integer getContactSetType() {
		return contactSetType;
	}

	public void setContactSetType(Integer contactSetType) {
		this.contactSetType = contactSetType;
	}

	public Integer getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public Integer getIsFilledCol() {
		return isFilledCol;
	}

	public Integer getIsForceRedirect() {
		return isForceRedirect;
	}
}
