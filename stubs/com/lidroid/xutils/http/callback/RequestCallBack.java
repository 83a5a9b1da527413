/* Stand-in for xUtils 2's RequestCallBack, written for this project: the callbacks of HttpUtils.send and download,
 * all called on the main looper. onStart comes first; then onLoading as bytes move; then exactly one of onSuccess,
 * onFailure or onCancelled. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * total is -1 when the server did not say the length; isUploading is true while the request body is sent.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}
}
