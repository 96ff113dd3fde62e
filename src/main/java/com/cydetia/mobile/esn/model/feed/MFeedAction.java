package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An action on a feed (praise, read): whether the signed-in person took it, how many did, and who
 * (newest first). A count or list the server leaves out is 0 or empty.
 */
public class MFeedAction implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean operated;
	private Integer count = 0;
	private List<MActionPerson> personList = new ArrayList<MActionPerson>();

	public boolean isOperated() {
		return operated;
	}

	public void setOperated(boolean operated) {
		this.operated = operated;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public List<MActionPerson> getPersonList() {
		// a list the server sends as null is empty too
		if (personList == null) {
			personList = new ArrayList<MActionPerson>();
		}
		return personList;
	}
}
