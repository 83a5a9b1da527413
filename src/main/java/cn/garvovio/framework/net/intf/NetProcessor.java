/*
 * Couples a request described by an event with parsing of its response.
 */
package cn.garvovio.framework.net.intf;

import cn.garvovio.framework.event.LogicEventFactory;

import com.google.gson.reflect.TypeToken;

/**
 * 网络请求类，获取请求返回的字符串结果并对其进行解析。
 * <br>这个类最重要的方法是getNetString方法与parseObject方法
 * */
public interface NetProcessor {

	/**
	 * 获取网络请求返回的字符串数据
	 * */
	public String getNetString(LogicEventFactory.Event event);
	
	/**
	 * Fetches the event's response and parses it into clazz in one call.
	 */
	public <T> T parseObject(LogicEventFactory.Event event, Class<T> clazz);

	public <T> T parseArray(LogicEventFactory.Event event, TypeToken<T> token);
}
