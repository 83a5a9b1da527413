/* Stand-in for xUtils 2's HttpUtils, written for this project: synchronous (sendSync) and asynchronous (send,
 * download) HTTP requests over java.net.HttpURLConnection. Asynchronous work runs on a pool of the configured size
 * and its callbacks on the main looper. Defaults: 3 retries on I/O errors, 3 threads, UTF-8 response text,
 * 15 s connect and read timeouts. */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpTask;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private volatile int retryCount = 3;
	private volatile int connectTimeout = 15000;
	private volatile int soTimeout = 15000;
	private volatile String responseTextCharset = "UTF-8";
	private final ThreadPoolExecutor executor;

	public HttpUtils() {
		executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable, "HttpUtils");
						thread.setDaemon(true);
						return thread;
					}
				});
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * How many more times a request is tried after an I/O error.
	 */
	public HttpUtils configRequestRetryCount(int count) {
		retryCount = Math.max(0, count);
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		size = Math.max(1, size);
		synchronized (executor) {
			if (size > executor.getMaximumPoolSize()) {
				executor.setMaximumPoolSize(size);
				executor.setCorePoolSize(size);
			} else {
				executor.setCorePoolSize(size);
				executor.setMaximumPoolSize(size);
			}
		}
		return this;
	}

	/**
	 * The charset that response bodies are decoded in.
	 */
	public HttpUtils configResponseTextCharset(String charset) {
		responseTextCharset = charset;
		return this;
	}

	/**
	 * Connect timeout in milliseconds.
	 */
	public HttpUtils configTimeout(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	/**
	 * Read timeout in milliseconds.
	 */
	public HttpUtils configSoTimeout(int timeout) {
		soTimeout = timeout;
		return this;
	}

	/**
	 * Sends the request on the pool; onSuccess gets the body text.
	 */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return task(method, url, params).send(executor, callBack);
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return sendSync(method, url, null);
	}

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		return task(method, url, params).execute();
	}

	/**
	 * GETs url into the file target on the pool; onSuccess gets the file.
	 */
	public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		return task(HttpMethod.GET, url, params).download(executor, target, autoResume, autoRename, callback);
	}

	private HttpTask task(HttpMethod method, String url, RequestParams params) {
		return new HttpTask(method, url, params, retryCount, connectTimeout, soTimeout, responseTextCharset);
	}
}
