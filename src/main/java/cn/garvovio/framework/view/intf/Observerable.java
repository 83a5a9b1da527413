/*
 * Five callbacks that each take a UIEventFactory.UIEvent: four named after create, update, delete
 * and retrieve, plus onUIMainThread.
 */
package cn.garvovio.framework.view.intf;

import cn.garvovio.framework.event.UIEventFactory;

/**
 * 接收Service回调的视图，onUIMainThread按请求类型分派到增删改查四个方法
 */
public interface Observerable {
	public void UICreate(UIEventFactory.UIEvent event);

	public void UIUpdate(UIEventFactory.UIEvent event);

	public void UIDelete(UIEventFactory.UIEvent event);

	public void UIRetrieve(UIEventFactory.UIEvent event);

	public void onUIMainThread(UIEventFactory.UIEvent event);
}
