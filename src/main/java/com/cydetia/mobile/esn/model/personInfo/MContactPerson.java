package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/** A person as the contact pickers list them: id and name. */
public class MContactPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pID;
	private String pName;

	public String getpID() {
		return pID;
	}

	public String getpName() {
		return pName;
	}
}
