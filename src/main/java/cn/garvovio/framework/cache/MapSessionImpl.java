/*
 * In-memory session backed by a HashMap. Every typed getter goes through getStringValue, which
 * turns a missing key or null value into "" and anything else into its String.valueOf text, then
 * parses that.
 */
package cn.garvovio.framework.cache;

import cn.garvovio.framework.cache.intf.MapSessionInterface;

import java.util.Map;
import java.util.HashMap;

/**
 * 基于Map的内存缓存实现 {@link Map 查看内存缓存规则}<br>
 * 注：<br>
 * 1.本Session不负责内存监控，使用不当可能造成OOM <br>
 * 2.推荐使用基于{@link ContextSessionManager ContextSession}
 */
public class MapSessionImpl implements MapSessionInterface{
	/**
	 * Held strongly: a value stays until it is removed, whatever became of the key string.
	 */
	private Map<String, Object> values = new HashMap<>();
	
	protected MapSessionImpl() {}
	@Override
	public void put(String key, Object value) {
		values.put(key, value);
	}
	
	@Override
	public Object get(String key) {
		return values.get(key);
	}
	public Integer getIntValue(String key){
		// Throws NumberFormatException for a missing key; a stored Integer 7 reads as "7", then 7.
		return Integer.parseInt(getStringValue(key));
	}
	public Float getFloatValue(String key){
		return Float.parseFloat(getStringValue(key));
	}
	public Double getDoubleValue(String key){
		return Double.parseDouble(getStringValue(key));
	}
	public String getStringValue(String key){
		Object o = values.get(key);
		if(o == null) o = "";
		return String.valueOf(o);
	}
	public Boolean getBooleanValue(String key){
		return Boolean.parseBoolean(getStringValue(key));
	}
	@Override
	public void remove(String key) {
		values.remove(key);
	}
	@Override
	public void removeAll() {
		values.clear();
	}

	@Override
	public boolean hasValue(String key) {
		// Uses containsKey, so a key put with null counts as present.
		return values.containsKey(key);
	}
}
