/*
 * Callback that receives an extra lifecycle event, either RESTART or PAUSE.
 */
package com.cydetia.view.lifecircle;

/**
 * 生命周期额外事件的观察者
 * */
public interface ILifeCircleExtraObserver {

	public void onReceivedLifeCircleExtraEvent(OnLifeCircleExtraState state);

}
