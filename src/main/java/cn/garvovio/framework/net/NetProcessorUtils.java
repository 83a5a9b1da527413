/*
 * Posts an event's URL and params through NetWorkUtil and hands the response string to the
 * injected jsonUtils. parseObject and parseArray fetch first, so each call to them makes one
 * request.
 */
package cn.garvovio.framework.net;

import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.net.intf.NetProcessor;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

/**
 * 网络请求类，获取请求返回的字符串结果，并委托JsonProcessorUtils对结果进行解析。
 * <br>这个类最重要的方法是getNetString方法与parseObject方法
 * */
public class NetProcessorUtils implements NetProcessor {

	@Inject
	JsonProcessorUtils jsonUtils;

	@Override
	public final String getNetString(LogicEventFactory.Event event) {
		try {
			String json = NetWorkUtil.doPost(event.url, event.params);
			if (json == null || "".equals(json)) {
				throw new RuntimeException(event.url + "返回了一个空的请求（NULL）");
			}
			return json;
		} catch (Exception e) { // 底层请求错误，在这里对错误处理
			// This catch also receives the empty-response exception thrown just above, so callers
			// always see this URL message instead of the empty-response one.
			throw new RuntimeException(event.url + "--->该地址请求出错");
		}
	}

	@Override
	public final <T> T parseObject(LogicEventFactory.Event event, Class<T> clazz) {
		return jsonUtils.parseObject( getNetString(event), clazz);
	}

	@Override
	public final <T> T parseArray(LogicEventFactory.Event event, TypeToken<T> token) {
		return jsonUtils.parseArray( getNetString(event), token);
	}
}
