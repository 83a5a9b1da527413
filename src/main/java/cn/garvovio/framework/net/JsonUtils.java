/*
 * Static JSON conversion through one shared Gson instance that the private constructor keeps from
 * being duplicated.
 */
package cn.garvovio.framework.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Json解析工具，基于Gson
 */
public final class JsonUtils {
	private static final Gson gson = new Gson();

	private JsonUtils() {
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static <T> T parseArray(String json, TypeToken<T> token) {
		// The TypeToken carries generic types such as List<T>, which a plain Class cannot.
		return gson.fromJson(json, token.getType());
	}

	public static String parseJsonString(Object obj) {
		return gson.toJson(obj);
	}
}
