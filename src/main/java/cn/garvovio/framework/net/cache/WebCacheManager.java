/*
 * Maps URL strings to cached json through DBCacheDao, storing only String.hashCode of the URL as
 * the key, so a lookup must pass exactly the string that was stored.
 */
package cn.garvovio.framework.net.cache;

import javax.inject.Inject;

public class WebCacheManager {
	@Inject
	private DBCacheDao cacheDao;
	
	public void putCache(String url,String json){
		CacheBean cacheBean = new CacheBean();
		cacheBean.setUrl(url.hashCode());
		cacheBean.setJson(json);
		cacheDao.putCache(cacheBean);
	}
	
	/**
	 * 如果有缓存就返回，否则返回NULL
	 * <br>读取数据库时发生的异常会被忽略
	 * */
	public String getCache(String url){
		String json = null;
		try {
			CacheBean cacheBean = cacheDao.getCacheByUrl(url.hashCode());
			if(cacheBean!=null){
				json = cacheBean.getJson();
			}
		} catch (Exception e) {
		}
		return json;
	}
}
