package com.cydetia.view.main.ui;

/**
 * The host of a fragment's title bar: the fragment sets the title and the right button through it.
 */
public interface AttachDelegate {

	void setTitle(String title);

	void setAttachRightVisiable(int show);

	void setAttachRightEnable(boolean enable);

	void setWebJSSetTitle(String title);
}
