/* Stand-in for xUtils 2's ResponseInfo, written for this project: the result handed to RequestCallBack.onSuccess
 * (the body text for send, the written file for download). */
package com.lidroid.xutils.http;

/**
 * Holds only the result; xUtils 2 also gives the status code and headers.
 */
public final class ResponseInfo<T> {
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
