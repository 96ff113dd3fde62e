package com.cydetia.view.other.component.webview.model;

import java.io.Serializable;

/** What a tip-off (report) is about: the message's ID and type ("1": a feed). */
public class TipoffParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipoffedMsgID;
	private String tipoffedMsgType;

	public String getTipoffedMsgID() {
		return tipoffedMsgID;
	}

	public void setTipoffedMsgID(String tipoffedMsgID) {
		this.tipoffedMsgID = tipoffedMsgID;
	}

	public String getTipoffedMsgType() {
		return tipoffedMsgType;
	}

	public void setTipoffedMsgType(String tipoffedMsgType) {
		this.tipoffedMsgType = tipoffedMsgType;
	}
}
