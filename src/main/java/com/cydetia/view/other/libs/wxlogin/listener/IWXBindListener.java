package com.cydetia.view.other.libs.wxlogin.listener;

/**
 * Listener for the WeChat account binding, kept in GlobalApplication.getWxListeners(). The
 * WeChat sign-in screens add its callbacks.
 */
public interface IWXBindListener {
}
