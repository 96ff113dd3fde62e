package com.cydetia.mobile.esn.model.common;

/**
 * The server's usual answer with an untyped content (a JSON object reads as a Map).
 */
public class MReturnObject extends MReturnData<Object> {
}
