/* Stand-in for xUtils 2's HttpRequest, written for this project: only its nested HttpMethod enum is used. */
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils 2 also has PUT, DELETE and others.
		 */
		GET, POST
	}
}
