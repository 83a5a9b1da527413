/*
 * Intercepts a proxied call whenever the application reports no network. In that case
 * afterIntercept shows a toast, invokes the delegate's closeLoading method and returns null.
 */
package com.zentevel.chuangyeseducation.utils;

import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.handler.AbstractInvocationHandler;

import com.zentevel.chuangyeseducation.main.act.CustomerApplication;

import java.lang.reflect.Method;

public class NetworkIntercept extends AbstractInvocationHandler {
	@Override
	public void onPreMethod() {
	}

	@Override
	public void onAfterMethod() {
	}

	@Override
	public boolean isIntercepted() {
		return !NetWorkUtil.isNetworkAvailable(CustomerApplication.getInstance());
	}

	@Override
	public String afterIntercept() {
		ToastUtil.showShort(CustomerApplication.getInstance(),"无网络连接，请打开数据2G/3G/4G/wifi");
		Method method;
		try {
			// Looked up by reflection, so any delegate with a public no-argument closeLoading
			// works; without one, getMethod throws and the exception is only printed.
			method = getDelegate().getClass().getMethod("closeLoading"); 
			if(method!= null){
				method.invoke(getDelegate());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
