/*
 * Fetches a request's response string, stores and reads it from a cache, and parses a string
 * already obtained.
 */
package cn.garvovio.framework.net.intf;

import cn.garvovio.framework.event.LogicEventFactory;

import com.google.gson.reflect.TypeToken;

/**
 * 带缓存的网络请求类，获取请求返回的字符串结果并可对其进行缓存与解析。
 * */
public interface CacheProcessor {

	/**
	 * 获取网络请求返回的字符串数据
	 * */
	public String getNetString(LogicEventFactory.Event event);
	
	/**
	 * 从缓存中读取该请求对应的字符串数据，缓存中没有时返回NULL
	 * */
	public String getNetStringWithCache(LogicEventFactory.Event event);
	
	/**
	 * 将该请求对应的json数据放进缓存中
	 * */
	public void putCacheString(LogicEventFactory.Event event,String json);
	
	/**
	 * @param json 结果
	 * */
	public <T> T parseObject(String json, Class<T> clazz);

	/**
	 * Parses json into the generic type captured by token, such as a list.
	 */
	public <T> T parseArray(String json, TypeToken<T> token);
}
