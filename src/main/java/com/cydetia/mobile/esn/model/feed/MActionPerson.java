/*
 * A mutable pair of person ID and name; MFeedAction and MFeedRange keep lists of it, so it travels
 * serialized with them.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/** A person in a feed's action or range list. */
public class MActionPerson implements Serializable {

	/**
	 * Changing this breaks reading of feeds serialized before.
	 */
	private static final long serialVersionUID = 1L;

	private String personID;
	private String personName;

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}
}
