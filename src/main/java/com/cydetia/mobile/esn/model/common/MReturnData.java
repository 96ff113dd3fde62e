package com.cydetia.mobile.esn.model.common;

/**
 * The server's usual answer: success, the failure type when it failed, and the content.
 */
public class MReturnData<T> {

    private boolean success;
    private int failType;
    private String msg;
    private T content;

    public boolean isSuccess() {
        return success;
    }

    public int getFailType() {
        return failType;
    }

    public String getMsg() {
        return msg;
    }

    public T getContent() {
        return content;
    }
}
