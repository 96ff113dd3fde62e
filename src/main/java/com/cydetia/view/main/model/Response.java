package com.cydetia.view.main.model;

/**
 * A service's answer that carries a code beside its data, with a message for the user.
 */
public class Response<T> {

	private final Integer code;
	private final T data;
	private final String msg;

	public Response(Integer code, T data, String msg) {
		this.code = code;
		this.data = data;
		this.msg = msg;
	}

	public Integer getCode() {
		return code;
	}

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}
}
