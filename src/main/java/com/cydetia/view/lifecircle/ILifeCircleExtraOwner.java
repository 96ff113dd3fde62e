package com.cydetia.view.lifecircle;

/**
 * 生命周期额外事件的拥有者
 * */
public interface ILifeCircleExtraOwner {

	// 注册生命周期额外事件的观察者
	public void registerLifeCircleExtraObserver(ILifeCircleExtraObserver observer);

	// 取消注册生命周期额外事件的观察者
	public void unregisterLifeCircleExtraObserver(ILifeCircleExtraObserver observer);

	// 通知下生命周期额外事件
	public void notifyLifeCircleExtra(OnLifeCircleExtraState state);

}
