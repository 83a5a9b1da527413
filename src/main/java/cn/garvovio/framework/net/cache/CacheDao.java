/*
 * Stores CacheBean rows and finds them by their numeric url key.
 */
package cn.garvovio.framework.net.cache;

public interface CacheDao {
	public void putCache(CacheBean cache);
	public CacheBean getCacheByUrl(long url);
}
