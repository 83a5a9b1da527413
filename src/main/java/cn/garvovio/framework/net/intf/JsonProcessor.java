package cn.garvovio.framework.net.intf;

import com.google.gson.reflect.TypeToken;

/**
 * JSON解析处理类，返回任意类型的对象。
 * */
public interface JsonProcessor {
	/**
	 * 解析成普通对象的方法
	 * 
	 * @param json
	 *            需要解析的Json字符串
	 * @param clazz
	 *            将json中的内容解析成clazz对象
	 * @return 解析成的clazz对象
	 */
	public <T> T parseObject(String json, Class<T> clazz);

	/**
	 * 解析成集合的方法
	 * 
	 * @param json
	 *            需要解析的Json字符串
	 * @param token
	 *            将json中的内容解析成TypeToken指定的对象
	 * @return 解析成的集合对象
	 */
	public <T> T parseArray(String json, TypeToken<T> token);
	
	/**
     * 根据实体类生成Json字符串
     * 
     * @param obj
     *            传入一个实体类对象（普通VO即可）
     * @return Json 返回的json字符串
     */
    public String parseJsonString(Object obj);
}
