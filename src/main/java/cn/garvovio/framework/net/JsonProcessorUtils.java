/*
 * Adapts the JsonProcessor interface to the static helpers in JsonUtils. Each method passes its
 * arguments straight through and returns the result unchanged, so every caller shares JsonUtils'
 * single Gson instance.
 */
package cn.garvovio.framework.net;

import cn.garvovio.framework.net.intf.JsonProcessor;

import com.google.gson.reflect.TypeToken;

/**
 * JsonProcessor的默认实现，委托给JsonUtils
 */
public class JsonProcessorUtils implements JsonProcessor {

	@Override
	public <T> T parseObject(String json, Class<T> clazz) {
		return JsonUtils.parseObject(json, clazz);
	}

	@Override
	public <T> T parseArray(String json, TypeToken<T> token) {
		return JsonUtils.parseArray(json, token);
	}

	@Override
	public String parseJsonString(Object obj) {
		return JsonUtils.parseJsonString(obj);
	}
}
