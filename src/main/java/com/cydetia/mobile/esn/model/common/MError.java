package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/** An error the server reports in an answer: its code and message. */
public class MError implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer errorCode;
	private String errorMsg;

	public Integer getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
