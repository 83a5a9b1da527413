/* Stand-in for xUtils 2's HttpHandler, written for this project: the handle of one asynchronous request. It posts
 * the callbacks to the main looper and delivers exactly one of onSuccess, onFailure and onCancelled. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HttpHandler<T> {
	/**
	 * Fixed here; in xUtils 2 the interval comes from the callback's rate, 1000 ms unless set.
	 */
	private static final long LOADING_INTERVAL_MS = 200;

	private final RequestCallBack<T> callback;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final AtomicBoolean finished = new AtomicBoolean();
	private volatile boolean cancelled;
	private long lastLoading;

	HttpHandler(RequestCallBack<T> callback) {
		this.callback = callback;
	}

	/**
	 * Stops the request at its next read or write; onCancelled is called unless the request already ended.
	 */
	public void cancel() {
		cancelled = true;
		if (finished.compareAndSet(false, true) && callback != null) {
			main.post(callback::onCancelled);
		}
	}

	boolean isCancelled() {
		return cancelled;
	}

	void deliverStart() {
		if (callback != null) {
			main.post(() -> {
				if (!finished.get()) {
					callback.onStart();
				}
			});
		}
	}

	/**
	 * Called from the worker; posts at most one update per interval unless last is set.
	 */
	void deliverLoading(final long total, final long current, final boolean uploading, boolean last) {
		long now = SystemClock.uptimeMillis();
		if (callback == null || (!last && now - lastLoading < LOADING_INTERVAL_MS)) {
			return;
		}
		lastLoading = now;
		main.post(() -> {
			if (!finished.get()) {
				callback.onLoading(total, current, uploading);
			}
		});
	}

	void deliverSuccess(final T result) {
		main.post(() -> {
			if (finished.compareAndSet(false, true) && callback != null) {
				callback.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	void deliverFailure(final HttpException error) {
		main.post(() -> {
			if (finished.compareAndSet(false, true) && callback != null) {
				callback.onFailure(error, error.getMessage());
			}
		});
	}
}
