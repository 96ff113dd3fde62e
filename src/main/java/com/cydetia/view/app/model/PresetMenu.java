package com.cydetia.view.app.model;

import java.io.Serializable;

/**
 * A preset menu (an app entry of the portal): its id, name, icon and the code of the screen it
 * opens.
 */
public class PresetMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mID;
	private String mName;
	private String icon;
	private String code;

	public String getmID() {
		return mID;
	}

	public void setmID(String mID) {
		this.mID = mID;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
