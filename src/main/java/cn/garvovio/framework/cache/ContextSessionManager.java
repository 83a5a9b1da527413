/*
 * Keeps one Session per Context. getContextSession creates one through
 * CacheSessionImpl.createNewSession on first request and reuses it after; clearSession empties it
 * and drops the mapping so the next request makes a new one.
 */
package cn.garvovio.framework.cache;

import android.content.Context;

import cn.garvovio.framework.cache.intf.Session;

import java.util.HashMap;

import javax.inject.Singleton;

/**
 * Application级别的Session
 * 所有Session对象均已Application绑定，不同的Activity/Fragment均拥有独立session实例
 * 且可以轻松的控制session的生命周期
 * 注：<br>
 * 1. 在Activity/Fragment销毁时手动销毁Session<br>
 * 2. 凡涉及将内存或其它对象存储到Session的位置都不推荐 "在调用后手动销毁Session"<br>
 * 3. 在Application内，Key相同则视为是同一个Session<br>
 * <p>此方案优于 {@link SessionManager SessionManager}</p>
 */
@Singleton
public class ContextSessionManager {
	private HashMap<Context, Session> sessions = new HashMap<>();
	public Session getContextSession(Context context){
		Session s = sessions.get(context);
		if(s == null){
			s = CacheSessionImpl.createNewSession();
			sessions.put(context, s);
		}
		return s;
	}
	public void clearSession(Context context){
		Session s = sessions.get(context);
		if(s != null){
			// removeAll clears only the memory map; values already in the preferences file stay.
			s.removeAll();
		}
		sessions.remove(context);
	}
}
