/*
 * Keeps the logged-in user in the framework session store under one fixed key: putUserBean writes
 * it, getUserBean reads it back as a UserBean, and isLogining counts any stored user as logged in.
 */
package com.zentevel.chuangyeseducation.user.util;

import android.content.Context;

import cn.garvovio.framework.cache.SessionManager;

import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.google.gson.reflect.TypeToken;

/**
 * 用户信息缓存
 */
public class LoginUtil {
    private static final String PROPERTY_USER_SESSION = "PROPERTY_USER_SESSION"; //用户帐号缓存key
    
    /**
     * 获得缓存的用户基本信息
     * @param context
     * @return
     */
    public static UserBean getUserBean(Context context){
    	return SessionManager.getSession()
    			.getObject(context, PROPERTY_USER_SESSION, new TypeToken<UserBean>(){});
    }
    
    /**
     * 缓存用户基本信息
     * @param context
     * @param ub
     */
    public static void putUserBean(Context context, UserBean ub){
    	SessionManager.getSession().putObject(context, PROPERTY_USER_SESSION, ub);
    }
    
	/**
	 * 判断用户是否已登录
	 * 
	 * @return
	 */
	public static boolean isLogining(Context context) {
		// Login state comes only from whether a cached user exists; nothing here checks it against
		// the server.
		return getUserBean(context) != null;
	}
}
