/*
 * Builds a dynamic proxy over the interfaces that instanceClazz declares directly, backed by a
 * fresh no-arg instance. The invocation handler holds both the callback object and that instance.
 * Interfaces inherited only through a superclass are not proxied.
 */
package cn.garvovio.framework.proxy;

import cn.garvovio.framework.proxy.handler.AbstractInvocationHandler;
import cn.garvovio.framework.proxy.handler.DefaultHandler;

import java.lang.reflect.Proxy;

/**
 * 异步Service工厂类
 * <pre class="prettyprint">
 * 1.定义一个Service接口，并写一个实现它的类（必须有无参构造方法）
 * 2.调用newInstance(回调对象, 实现类.class, 处理器)得到接口的代理
 * 3.调用代理上的方法时，实现类的同名方法会在子线程中执行，
 *   执行完毕后在主线程中调用回调对象上的同名方法（或@MethodMapping指定的方法），
 *   并把返回值作为参数传给它。找不到回调方法时跳过。
 * </pre>
 * */
public final class ServiceFactory {

	/**
	 * 生成异步调用Service，使用DefaultHandler。
	 * @see #newInstance(Object, Class, cn.garvovio.framework.proxy.handler.AbstractInvocationHandler)
	 * */
	public static <T> T newInstance(Object delegate, Class<T> instanceClazz) {
		// Null selects DefaultHandler in the overload below.
		return newInstance(delegate, instanceClazz, null);
	}

	/**
	 * 生成异步调用Service。
	 * @param delegate
	 *            接收回调结果的对象
	 * @param instanceClazz
	 *            Service的实现类，不能是接口，必须有无参构造方法
	 * @param mHandler
	 *            调用处理器，为null时使用DefaultHandler
	 * */
	public static <T> T newInstance(Object delegate, Class<T> instanceClazz,
									AbstractInvocationHandler mHandler) {
		if (instanceClazz == null || instanceClazz.isInterface()) {
			throw new RuntimeException(
					"ServiceFactory#newServiceInstance"
							+ " instanceClazz只接受实现类",
					new IllegalArgumentException());
		}
		try {
			// Any failure from here on, including proxy creation, is reported as a missing no-arg
			// constructor.
			T obj = instanceClazz.newInstance();
			AbstractInvocationHandler tempHandler = null;
			if (mHandler == null) {
				tempHandler = new DefaultHandler();
			} else {
				tempHandler = mHandler;
			}
			tempHandler.setContext(delegate);
			tempHandler.setProxyObj(obj);
			// The cast to T is unchecked: the proxy implements only the interfaces, so it must be
			// assigned to an interface type.
			return (T) Proxy.newProxyInstance(instanceClazz.getClassLoader(),
					instanceClazz.getInterfaces(), tempHandler);
		} catch (Exception e) {
			throw new RuntimeException(
					"ServiceFactory#newServiceInstance"
							+ " instanceClazz需要一个无参构造方法",
					new IllegalArgumentException());
		}
	}
}
