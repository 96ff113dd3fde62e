/*
 * Two extra lifecycle states, each of which prints as its Android callback name through toString.
 */
package com.cydetia.view.lifecircle;

/**
 * 生命周期额外事件状态
 * */
public enum OnLifeCircleExtraState {

	RESTART("onRestart"),
	PAUSE("onPause");

	private String name;
	private OnLifeCircleExtraState(String name) {
		this.name=name;
	}

	@Override
	public String toString() {
		return name;
	}

}
