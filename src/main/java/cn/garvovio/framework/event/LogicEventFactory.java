/*
 * Builds empty events carrying a request type, url and parameter map; the four subclasses add
 * nothing but their class. Being inner classes, each event needs and keeps a reference to the
 * factory that made it.
 */
package cn.garvovio.framework.event;

import java.util.HashMap;

public class LogicEventFactory {
	public class Event{
		/** 请求业务的类型 */
		public int requestType = Integer.MAX_VALUE;
		
		public String url;
		
		public HashMap<String, String> params;
	}
	public class CreateEvent extends Event{}
	public class UpdateEvent extends Event{}
	public class DeleteEvent extends Event{}
	public class RetrieveEvent extends Event{}
	/**
	 * 获取一个logicEvent
	 */
	public Event getLogicEvent(){
		return new Event();
	}
	public CreateEvent getCreateEvent(){
		return new CreateEvent();
	}
	public DeleteEvent getDeleteEvent(){
		return new DeleteEvent();
	}
	public UpdateEvent getUpdateEvent(){
		return new UpdateEvent();
	}
	public RetrieveEvent getRetrieveEvent(){
		return new RetrieveEvent();
	}
}
