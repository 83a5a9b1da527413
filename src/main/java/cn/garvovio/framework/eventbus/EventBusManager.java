/*
 * Wraps one private EventBus and the set of objects registered on it. addObserver registers
 * BusManager instances for UIEvent through onUI and all others for Event through onNetwork.
 * removeObserver and unRegister unregister only objects in the set.
 */
package cn.garvovio.framework.eventbus;

import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.event.UIEventFactory;
import cn.garvovio.framework.view.intf.BusManager;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class EventBusManager {
	private EventBus eventBus;
	private Set<Object> observers = new HashSet<>();
	public EventBusManager(){
		eventBus = new EventBus();
	}
	
	public <T> void addObserver(T t){
		// Null and already-added objects are ignored; an object whose registration throws stays in
		// the set.
		if(observers.contains(t)||t == null)return;
		observers.add(t);
		try{
			if(t instanceof BusManager ){
				eventBus.register(t, "onUI", UIEventFactory.UIEvent.class);
			}else{
				eventBus.register(t, "onNetwork", LogicEventFactory.Event.class);
			}
		}catch(Exception e){
			//出现不能注册的情况视为不注册直接略过
		}
	}
	public void removeObserver(Object obj){
		if(observers.remove(obj))eventBus.unregister(obj);
	}
	
	public void unRegister(){
		for (Object object : observers) {
			eventBus.unregister(object);
		}
		observers.clear();
	}
	
	public EventBus getEventBus() {
		return eventBus;
	}
	
}
