/* Stand-in for xUtils 2's HttpException, written for this project: a failed request, either an I/O error (as the
 * cause) or a non-2xx status (its code is in the message, e.g. "HTTP 404 Not Found"). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps no exception code; xUtils 2 also has getExceptionCode.
	 */
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
