package cn.garvovio.framework.cache.intf;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

/**
 * 定义缓存存储到SharedPreferences中的约束接口<br>
 */
public interface CacheSessionInterface {
	/**
	 * 保存字符串
	 * @param context Android中的Context类
	 * @param key 对应的key值
	 * @param value Value值
	 */
	public void putString(
			Context context,String key,String value);
	
	/**
	 * 保存对象<br>
	 * 注：保存的对象将以JSON的形式持久化到 {@link SharedPreferences SharedPreferences}<br>
	 * 在获取时需要 用户自己转换 <br>
	 * @param context Android中的Context类
	 * @param key 对应的key值
	 * @param value Value值
	 */
	public void putObject(
			Context context,String key,Object value);
	
	/**
	 * 获取对象
	 * <p>获取的过程类似Map中get(key)--> 当Key不存在 返回空</p>
	 * 此方法 需要自己处理泛型 比较麻烦
	 * @param context Android中的Context类
	 * @param key 对应的key值
	 * @param type 反序列化出的对象 需要自己转换Java类型
	 * @return 返回值对应Object的泛型
	 */
	public <T> T getObject(Context context,String key,TypeToken<T> type);
	
	/**
	 * 获取对象
	 * <p>获取的过程 因为{@link Map 参考Map的get(key)方法}--> 当Key不存在 返回空</p>
	 * @param context Android中的Context类
	 * @param key 对应的key值
	 * @param clazz value存储的对象的对象<br>
	 * @return 返回泛型类型的对象
	 */
	public <T> T getObject(Context context,String key,Class<T> clazz);
	
	/**
	 * 返回Integer类型的Value值
	 * @param context Android中的Context类
	 * @param key 储值时的key
	 * @return
	 */
	public Integer getIntValue(Context context,String key);
	
	/**
	 * 返回Float类型的Value值
	 * @param context Android中的Context类
	 * @param key 储值时的key
	 * @return
	 */
	public Float getFloatValue(Context context,String key);
	
	/**
	 * 返回Double类型的Value值
	 * @param context Android中的Context类
	 * @param key 储值时的key
	 * @return
	 */
	public Double getDoubleValue(Context context,String key);
	
	/**
	 * 返回String类型的Value值
	 * @param context Android中的Context类
	 * @param key 储值时的key
	 * @return
	 */
	public String getStringValue(Context context,String key);
	
	/**
	 * 返回Boolean类型的Value值
	 * @param context Android中的Context类
	 * @param key 储值时的key
	 * @return
	 */
	public Boolean getBooleanValue(Context context,String key);
	
	/**
	 * 检查对应的key是否存在
	 * @param context Android中的Context类
	 * @param key 存在返回true，不存在返回false
	 * @return
	 */
	public boolean hasValue(Context context,String key);
	
	/**
	 * 移除对应的key和value
	 * @param context Android中的Context类
	 * @param key 对应的值
	 */
	public void remove(Context context,String key);
	
	/**
	 * 获取对象
	 * <p>获取的过程 因为{@link Map 参考Map的get(key)方法} --> 当Key不存在 返回空</p>
	 * 此方法 需要自己处理泛型 比较麻烦
	 * @param context Android中的Context类
	 * @param key 对应的key值
	 * @param type 反序列化出的对象 需要自己转换Java类型
	 * @param clear 是否为一次性对象 -若true 则获取之后 移除该对象
	 * @return 返回值对应Object的泛型
	 */
	public <T> T getObject(Context context,String key,TypeToken<T> type,boolean clear);
	
	/**
	 * 获取对象
	 * <p>获取的过程 因为{@link Map 参考Map的get(key)方法} --> 当Key不存在 返回空</p>
	 * @param context Android中的Context类
	 * @param key 对应的key值
	 * @param clazz 反序列化出的对象的类型
	 * @param clear 是否为一次性对象 -若true 则获取之后  移除该对象
	 * @return 返回泛型类型的对象
	 */
	public <T> T getObject(Context context,String key,Class<T> clazz,boolean clear);
	
	/**
	 * 返回String类型的Value值
	 * @param context Android中的Context类
	 * @param key 储值时的key
	 * @param clear 是否为一次性对象 -若true 则获取之后  移除该对象
	 * @return
	 */
	public String getStringValue(Context context,String key,boolean clear);
	
}
