/*
 * Builds the answer to a page's JavaScript callback. The private constructor leaves success and
 * cancel as the only ways to create one. Each sets the callback ID and status, then fills only
 * data or msg and leaves the other null.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.Map;

/**
 * The answer to a page's JavaScript call, for its callback: "success" with data, or "cancel" with
 * a message.
 */
public class JSReturnParam {

	public static final String STATUS_SUCCESS = "success";
	public static final String STATUS_CANCEL = "cancel";

	private String callbackId;
	private String status;
	private Map<String, Object> data;
	private String msg;

	/**
	 * Being private, it ensures every instance carries one of the two status constants.
	 */
	private JSReturnParam(String callbackId, String status) {
		this.callbackId = callbackId;
		this.status = status;
	}

	public static JSReturnParam success(String callbackId, Map<String, Object> data) {
		JSReturnParam param = new JSReturnParam(callbackId, STATUS_SUCCESS);
		param.data = data;
		return param;
	}

	public static JSReturnParam cancel(String callbackId, String msg) {
		JSReturnParam param = new JSReturnParam(callbackId, STATUS_CANCEL);
		param.msg = msg;
		return param;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public String getStatus() {
		return status;
	}

	public Map<String, Object> getData() {
		return data;
	}
}
