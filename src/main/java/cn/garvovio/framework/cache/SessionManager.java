package cn.garvovio.framework.cache;

import cn.garvovio.framework.cache.intf.Session;

/**
 * Session管理类，返回全局共享的Session对象
 * 此Application层的Session无法监控到任何 Activity/Fragment 的生命周期，因此易造成内存溢出等问题
 * <b>警告</b>：推荐使用 {@link ContextSessionManager ContextSessionManager} <br>
 */
public class SessionManager {

	/**
	 * 获取一个Session对象
	 */
	public static Session getSession(){
		// Always hands out the same global instance, which lives as long as the process.
		return CacheSessionImpl.getInstance();
	}
}
