/* Stand-in for xUtils 2's ResponseStream, written for this project: the body of a successful HttpUtils.sendSync
 * response, read as text in the configured response charset. */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResponseStream {
	private final InputStream in;
	private final String charset;

	ResponseStream(InputStream in, String charset) {
		this.in = in;
		this.charset = charset;
	}

	/**
	 * Reads the whole body and closes the stream.
	 */
	public String readString() throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
