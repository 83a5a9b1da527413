/* Stand-in for xUtils 2's ViewUtils, written for this project: inject(Activity) and inject(Object, View) process
 * @ContentView, @ViewInject and @OnClick on the handler's class and its superclasses (android.*, roboguice.* and java.*
 * classes are not walked). Roboguice's own annotations are left to roboguice. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets the content view named by @ContentView, if the class has one, then injects the activity's views and
	 * click handlers.
	 */
	public static void inject(Activity activity) {
		for (Class<?> type = activity.getClass(); isProjectClass(type); type = type.getSuperclass()) {
			ContentView contentView = type.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectMembers(activity, activity, null);
	}

	/**
	 * Injects views and click handlers of handler from the views under view; no content view is set.
	 */
	public static void inject(Object handler, View view) {
		injectMembers(handler, null, view);
	}

	private static boolean isProjectClass(Class<?> type) {
		if (type == null) {
			return false;
		}
		String name = type.getName();
		return !(name.startsWith("android.") || name.startsWith("roboguice.") || name.startsWith("java."));
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	private static void injectMembers(Object handler, Activity activity, View root) {
		for (Class<?> type = handler.getClass(); isProjectClass(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = find(activity, root, viewInject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new RuntimeException("cannot inject " + field, e);
					}
				}
			}
			for (Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				Class<?>[] parameters = method.getParameterTypes();
				if (parameters.length != 1 || !parameters[0].isAssignableFrom(View.class)) {
					throw new IllegalStateException("@OnClick method must take one View: " + method);
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = find(activity, root, id);
					if (view != null) {
						view.setOnClickListener(new MethodClickListener(handler, method));
					}
				}
			}
		}
	}

	private static final class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
