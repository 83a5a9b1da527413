/* Stand-in for xUtils 2's RequestParams, written for this project: query-string parameters (added to the URL),
 * body parameters (form-encoded for POST, added to the URL for GET) and stream parts (which make a POST body
 * multipart/form-data), encoded in the charset given to the constructor. */
package com.lidroid.xutils.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final String charset;
	final List<String[]> queryParameters = new ArrayList<String[]>();
	final List<String[]> bodyParameters = new ArrayList<String[]>();
	final List<StreamPart> streamParts = new ArrayList<StreamPart>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParameters.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParameters.add(new String[] { name, value });
	}

	/**
	 * A file part of a multipart body: at most length bytes of stream (all of it if length is negative), sent as
	 * fileName. The stream is read and closed when the request is sent.
	 */
	public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
		streamParts.add(new StreamPart(name, stream, length, fileName));
	}

	static final class StreamPart {
		final String name;
		final InputStream stream;
		final long length;
		final String fileName;

		StreamPart(String name, InputStream stream, long length, String fileName) {
			this.name = name;
			this.stream = stream;
			this.length = length;
			this.fileName = fileName;
		}
	}
}
