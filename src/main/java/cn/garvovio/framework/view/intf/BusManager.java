/*
 * Exposes the EventBusManager a view holds, through a single getter.
 */
package cn.garvovio.framework.view.intf;

import cn.garvovio.framework.eventbus.EventBusManager;

/**
 * 持有事件总线的视图（Activity/Fragment），Service通过它把结果发回界面
 */
public interface BusManager {
	public EventBusManager getBusManager();
}
