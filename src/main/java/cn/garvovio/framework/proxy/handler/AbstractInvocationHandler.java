/*
 * Runs proxied service calls on a shared four-thread pool. Each result goes back to a same-named
 * or mapped callback on the delegate, posted through a Handler. invoke calls onPreMethod, then
 * either queues the call or, when intercepted, calls the named no-arg delegate method at once,
 * then onAfterMethod. It always returns null to the proxy.
 */
package cn.garvovio.framework.proxy.handler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.garvovio.framework.proxy.annotation.MethodMapping;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 异步Service全局运行管理类
 * */
public abstract class AbstractInvocationHandler implements InvocationHandler {

	/**
	 * Holds methods that are queued but not yet called back; a repeated call to one of them is
	 * ignored along with its arguments.
	 */
	private Set<Method> methodList = Collections
			.synchronizedSet(new HashSet<Method>());

	/**
	 * Receives callbacks, while delegateObj below is the implementation that actually runs the
	 * service methods.
	 */
	private Object delegate;
	private Object delegateObj;
	/**
	 * Created with the handler object, so callbacks are posted to the Looper of the thread that
	 * constructed it.
	 */
	private Handler handler = new Handler();

	/**
	 * One pool of 4 threads serves every handler, so creating services adds no threads.
	 */
	private static ExecutorService executorService = new ScheduledThreadPoolExecutor(4);

	/**
	 * 设置被代理的实现类对象
	 */
	public void setProxyObj(Object serviceImpl) {
		this.delegateObj = serviceImpl;
	}

	/**
	 * 设置委托类。用于回调。
	 * <br>调用#getDelegate的时候返回的就是setContext设置的{@code delegate}
	 *@param delegate 接收回调结果的对象
	 */
	public void setContext(Object delegate) {
		this.delegate = delegate;
	}
	/**
	 * 提供的Context获取方法。类型强转。如果委托类不是Context，则抛出IllegalArgumentException。
	 * */
	public Context getContext() {
		if (delegate instanceof Context) {
			return (Context) delegate;
		} else {
			throw new IllegalArgumentException("getContext,用于回调的类必须是Context");
		}
	}

	/** 获取委托类 */
	public Object getDelegate() {
		return delegate;
	}

	/**
	 * 每次调用Service方法之前调用的方法
	 * */
	public abstract void onPreMethod();

	/**
	 * 每次调用Service方法分派完毕后调用的方法
	 * */
	public abstract void onAfterMethod();
	/** 是否拦截本次调用。拦截时不执行Service方法。 */
	public abstract boolean isIntercepted();

	/** 拦截后要在委托类上调用的无参方法名，为空时不调用 */
	public abstract String afterIntercept();

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		onPreMethod();
		if (!isIntercepted()) {
			executeMethod(method, args);
		} else {
			String intercepted = afterIntercept();
			if (!TextUtils.isEmpty(intercepted)) {
				invokeUIMethod(intercepted);
			}
		}
		onAfterMethod();
		// A proxied method with a primitive return type therefore throws NullPointerException at
		// the call site.
		return null;
	}

	private void executeMethod(Method method, Object[] args) {
		if (!methodList.contains(method)) {
			methodList.add(method);
			TaskRunnable taskRunnable = new TaskRunnable(method, args);
			executorService.execute(taskRunnable);
		}
	}

	/**
	 * Matching by name, return type and parameter types pairs an interface Method with the
	 * implementation's declared one.
	 */
	private boolean compareMethod(Method ori, Method tar) {
		if (ori == tar) {
			return true;
		} else {
			if (ori.getName().equals(tar.getName())
					&& ori.getReturnType().equals(tar.getReturnType())
					&& Arrays.equals(ori.getParameterTypes(),
					tar.getParameterTypes())) {
				return true;
			} else {
				return false;
			}
		}
	}

	/*
	 * 调用被拦截时在委托类上调用无参方法
	 */
	private void invokeUIMethod(String methodName) {
		Class c = delegate.getClass();
		try {
			// Looks only at methods declared on the delegate's own class; any failure, including
			// an exception from the method itself, surfaces as the not-found error.
			Method uiMethod = c.getDeclaredMethod(methodName, null);
			uiMethod.invoke(delegate, null);
		} catch (Exception e) {// 两种异常，1. 未找到方法名 2. 通常错误
			throw new RuntimeException(new IllegalArgumentException("未找到方法名"));
		}
	}

	private void invokeUIMethod(Object retValue, String realMethod) {
		Class clazz = delegate.getClass();
		try {
			// The first declared method with a matching name is called; if none matches, nothing
			// happens.
			Method[] methods = clazz.getDeclaredMethods();
			for (Method m : methods) {
				if (m.getName().equals(realMethod)) {
					// 回调方法最多接收1个参数
					Class[] paramTypes = m.getParameterTypes();
					Class paramType = paramTypes.length > 0 ? paramTypes[0] : null;
					if (paramType != null) {
						if (retValue == null) {
							// A null result, including after a failure, is replaced by a new
							// instance of the parameter type; a type without a no-arg
							// constructor (e.g. an interface) gets null.
							Object empty = null;
							try {
								empty = paramType.newInstance();
							} catch (InstantiationException | IllegalAccessException e) {
							}
							m.invoke(delegate, empty);
						} else {
							m.invoke(delegate, retValue);
						}
					} else {
						m.invoke(delegate);
					}
					break;
				}
			}
		} catch (Exception e) {// 两种异常，1. 未找到方法名 2. 通常错误
			throw new RuntimeException(new IllegalArgumentException(e));
		}
	}

	public class TaskRunnable implements Runnable {

		private Method method;
		private Object[] args;

		public TaskRunnable(Method method, Object[] args) {
			this.method = method;
			this.args = args;
		}

		@Override
		public void run() {

			final MethodMapping annotation = getAnnotation(method);

			String realMethod = method.getName();
			if (annotation != null) {
				String methodName = annotation.value();
				if (!TextUtils.isEmpty(methodName)) {
					realMethod = methodName;
				}
			}
			final String tempMethod = realMethod;
			try {
				// An exception from the service lands in the catch below, and the callback then
				// receives null.
				final Object retValue = method.invoke(delegateObj, args);
				handler.post(new Runnable() {// 方法执行完毕时一定要做的事

					@Override
					public void run() {
						invokeUIMethod(retValue, tempMethod);
						// Removing only after the callback lets the method be queued again once
						// its result is delivered; if the callback throws, the method stays in the
						// set.
						methodList.remove(method);

					}
				});

			} catch (Exception e) {// 发生异常时调用的方法
				handler.post(new Runnable() {

					@Override
					public void run() {
						invokeUIMethod(null, tempMethod);
						methodList.remove(method);
					}
				});
			}
		}

		/**
		 * The implementation's matching method is checked first, so its annotation wins; the
		 * interface method's annotation is used when that one has none.
		 */
		private MethodMapping getAnnotation(Method method) {
			MethodMapping annotation = null;
			Method[] methods = delegateObj.getClass().getDeclaredMethods();
			for (Method m : methods) {
				if (!compareMethod(method, m)) {
					continue;
				} else {
					if (m.isAnnotationPresent(MethodMapping.class)) {
						annotation = m.getAnnotation(MethodMapping.class);
					}
					break;
				}
			}
			if (annotation == null) {
				annotation = method.getAnnotation(MethodMapping.class);
			}
			return annotation;
		}
	}

}
