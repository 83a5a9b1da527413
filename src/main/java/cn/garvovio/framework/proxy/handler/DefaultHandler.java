/*
 * Never intercepts and does nothing before or after calls, so every proxied call is queued for the
 * pool.
 */
package cn.garvovio.framework.proxy.handler;

/**
 * 默认的空实现，不拦截任何调用
 * */
public final class DefaultHandler extends AbstractInvocationHandler {

	@Override
	public void onPreMethod() {
		
	}

	@Override
	public void onAfterMethod() {
		
	}

	@Override
	public boolean isIntercepted() {
		return false;
	}

	@Override
	public String afterIntercept() {
		return null;
	}

}
