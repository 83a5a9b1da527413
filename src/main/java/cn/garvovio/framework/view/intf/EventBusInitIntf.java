/*
 * A single callback, initObservers, through which a view registers its observers.
 */
package cn.garvovio.framework.view.intf;

/**
 * 视图在创建和恢复时调用，用于注册观察者（Service）
 */
public interface EventBusInitIntf {
	public void initObservers();
}
