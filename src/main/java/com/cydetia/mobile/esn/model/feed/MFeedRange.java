package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The people a feed is addressed to, and whether the signed-in person may add to them. */
public class MFeedRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<MActionPerson> persons = new ArrayList<MActionPerson>();
	private boolean canEdit;

	public List<MActionPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MActionPerson> persons) {
		this.persons = persons;
	}

	public boolean getCanEdit() {
		return canEdit;
	}
}
