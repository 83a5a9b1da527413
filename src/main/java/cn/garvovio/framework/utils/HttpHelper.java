/*
 * Wraps one shared xUtils HttpUtils client, configured once in a static block, for GET and POST
 * requests and file downloads. The two-argument doGet and doPost block and return the response
 * body, throwing a RuntimeException on failure or an empty body. The Handler variants send the
 * request asynchronously and report its callbacks as Messages whose what is one of the PROGRESS
 * constants. Every member is static and the private constructor blocks instances.
 */
package cn.garvovio.framework.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public final class HttpHelper {
	public static final int PROGRESS = 1044481;
	public static final int PROGRESS_START = 1044482;
	public static final int PROGRESS_CANCLE = 1044483;
	public static final int PROGRESS_SUCCESS = 1044484;
	public static final int PROGRESS_FAILED = 1044485;
	/**
	 * Public and mutable, shared by every method here; the static block applies retry count, pool
	 * size, charset and socket timeout to it before first use.
	 */
	public static HttpUtils httpUtils = new HttpUtils();
	public static final int CONNECT_RETRY = 3;
	public static final int THREADPOOL_SIZE = 4;
	/**
	 * Milliseconds, used only as the socket read timeout.
	 */
	public static final int TIMEOUT = 5000;
	public static final String CHARSET = "UTF-8";

	static {
		httpUtils.configRequestRetryCount(CONNECT_RETRY);
		httpUtils.configRequestThreadPoolSize(THREADPOOL_SIZE);
		httpUtils.configResponseTextCharset(CHARSET);
		httpUtils.configSoTimeout(TIMEOUT);
	}

	private HttpHelper() {
		
	}

	/**
	 * Blocks until the whole body is read; null params sends the bare URL with no parameters.
	 */
	public static String doGet(String url, RequestParams params) {
		String result = null;

		try {
			ResponseStream outStream;
			if (null == params)
				outStream = httpUtils.sendSync(HttpMethod.GET, url);
			else
				outStream = httpUtils.sendSync(HttpMethod.GET, url, params);
			result = outStream.readString();
			if (null == result || "".equals(result)) {
				throw new RuntimeException("返回值为空");
			}
		} catch (Exception e) {
			// A failure, including an empty body, reaches the caller wrapped.
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * With a null callback this is the blocking doGet, exceptions included; otherwise the request
	 * runs through the callbacks below and the body also arrives as obj in the PROGRESS_SUCCESS
	 * message.
	 */
	public static String doGet(String url, RequestParams params, final Handler callback) {
		String str = null;
		if (callback == null) {
			str = doGet(url, params);
		} else {
			// One Message holds the fields for every callback; each sends a copy, since a queued
			// Message cannot be sent again.
			final Message msg = callback.obtainMessage();
			final StringBuffer result = new StringBuffer();
			httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					msg.what = PROGRESS_START;
					Message.obtain(msg).sendToTarget();
				}

				@Override
				public void onFailure(HttpException exception, String content) {
					msg.what = PROGRESS_FAILED;
					msg.obj = content;
					Message.obtain(msg).sendToTarget();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					msg.what = PROGRESS;
					// total and current are longs cut to int for arg1 and arg2, so sizes above
					// Integer.MAX_VALUE wrap.
					msg.arg1 = (int)total;
					msg.arg2 = (int)current;
					Message.obtain(msg).sendToTarget();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					result.append(responseInfo.result);
					msg.what = PROGRESS_SUCCESS;
					msg.obj = responseInfo.result;
					Message.obtain(msg).sendToTarget();
				}

				@Override
				public void onCancelled() {
					msg.what = PROGRESS_CANCLE;
					Message.obtain(msg).sendToTarget();
				}
			});
			str = result.toString();
		}
		return str;
	}

	public static String doPost(String url, RequestParams params) {
		String string = null;

		try {
			ResponseStream outStream;
			if (null == params)
				outStream = httpUtils.sendSync(HttpMethod.POST, url);
			else
				outStream = httpUtils.sendSync(HttpMethod.POST, url, params);
			string = outStream.readString();
			if (null == string || "".equals(string)) {
				throw new RuntimeException("返回值为空");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return string;
	}

	/**
	 * Reports only failure or success, each by sending msg itself. callback must not be null,
	 * since its obtainMessage is called before the request is sent.
	 */
	public static void doPost(String url, RequestParams params, final Handler callback) {
		final Message msg = callback.obtainMessage();
		@SuppressWarnings("unused")
		StringBuffer result = new StringBuffer();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String content) {
				msg.what = PROGRESS_FAILED;
				msg.obj = content;
				msg.sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				msg.what = PROGRESS_SUCCESS;
				msg.obj = responseInfo.result;
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Downloads to path and returns the xUtils HttpHandler for the running transfer. As in doGet,
	 * each callback sends a copy of msg, and callback must not be null.
	 */
	public static HttpHandler<File> download(String url, String path, RequestParams params, final Handler callback) {
		final Message msg = callback.obtainMessage();
		HttpHandler<File> httpHandler = httpUtils.download(url, path, params, false, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				msg.what = PROGRESS_START;
				Message.obtain(msg).sendToTarget();
			}

			@Override
			public void onFailure(HttpException exception, String content) {
				msg.what = PROGRESS_FAILED;
				msg.obj = content;
				Message.obtain(msg).sendToTarget();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				msg.what = PROGRESS;
				msg.arg1 = (int)total;
				msg.arg2 = (int)current;
				Message.obtain(msg).sendToTarget();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				msg.what = PROGRESS_SUCCESS;
				msg.obj = responseInfo.result;
				Message.obtain(msg).sendToTarget();
			}

			@Override
			public void onCancelled() {
				msg.what = PROGRESS_CANCLE;
				Message.obtain(msg).sendToTarget();
			}
		});
		return httpHandler;
	}

	public static void upload(String url, RequestParams params, final Handler handler) {
		
	}
}
