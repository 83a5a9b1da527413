package cn.garvovio.framework.cache.intf;

/**
 * 以Map为内存数据存储的约束使用接口<br>
 */
public interface MapSessionInterface {
	
	/**
	 * 存入Map
	 * @param key 保存Key
	 * @param value value Object类型
	 */
	public void put(String key,Object value);
	
	/**
	 * 获取对应key的value值
	 * @param key 键值
	 * @return 键值对应的vaule ,key不存在则为空
	 */
	public Object get(String key);
	
	/**
	 * 返回Integer类型的Value值
	 * @param key 储值时的key
	 * @return
	 */
	public Integer getIntValue(String key);
	
	/**
	 * 返回Float类型的Value值
	 * @param key 储值时的key
	 * @return
	 */
	public Float getFloatValue(String key);
	
	/**
	 * 返回Double类型的Value值
	 * @param key 储值时的key
	 * @return
	 */
	public Double getDoubleValue(String key);
	
	/**
	 * 返回String类型的Value值
	 * @param key 储值时的key
	 * @return
	 */
	public String getStringValue(String key);
	
	/**
	 * 返回Boolean类型的Value值
	 * @param key 储值时的key
	 * @return
	 */
	public Boolean getBooleanValue(String key);
	
	/**
	 * 检查对应的key是否存在
	 * @param key 存在返回true，不存在返回false
	 * @return true 存在  false 不存在
	 */
	public boolean hasValue(String key);
	
	/**
	 * 移除对应的key和value
	 * @param key key值 vlue将一起移除
	 */
	public void remove(String key);
	
	/**
	 * 移除全部
	 */
	public void removeAll();
	
}
