/*
 * Lets callers read and store response strings in WebCacheManager alongside the inherited network
 * fetch, and parse a string they already hold through the inherited jsonUtils. Both cache methods
 * build the key from the event's URL followed by its params' toString, so a change to one key
 * format must be mirrored in the other.
 */
package cn.garvovio.framework.net;

import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.net.cache.WebCacheManager;
import cn.garvovio.framework.net.intf.CacheProcessor;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;

import java.util.Map;

public final class CacheProcessorUtils extends NetProcessorUtils implements
		CacheProcessor {

	@Inject
	WebCacheManager mWebCacheManager;

	@Override
	public String getNetStringWithCache(LogicEventFactory.Event event) {
		StringBuffer url = new StringBuffer();
		url.append(event.url);
		Map param = event.params;
		if (param != null) {
			url.append(param.toString());
		}
		// Null means nothing is stored under this key, or reading it failed, since
		// WebCacheManager.getCache returns null in both cases.
		return mWebCacheManager.getCache(url.toString());
	}

	@Override
	public void putCacheString(LogicEventFactory.Event event, String json) {
		StringBuffer url = new StringBuffer();
		url.append(event.url);
		Map param = event.params;
		if (param != null) {
			url.append(param.toString());
		}
		mWebCacheManager.putCache(url.toString(), json);
	}

	@Override
	public <T> T parseObject(String json, Class<T> clazz) {
		return jsonUtils.parseObject( json, clazz);
	}

	@Override
	public <T> T parseArray(String json, TypeToken<T> token) {
		return jsonUtils.parseArray( json, token);
	}
}
