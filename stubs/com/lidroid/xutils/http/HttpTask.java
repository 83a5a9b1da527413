/* Part of this project's xUtils stand-in (xUtils has no such class): runs one request of HttpUtils over
 * java.net.HttpURLConnection, so the JVM's and Android's proxy settings apply. execute works on the calling thread;
 * send and download work on the given executor and report through an HttpHandler on the main looper. An IOException
 * is retried up to retryCount more times; a non-2xx status is an HttpException and is not retried. */
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Holds one request's settings; execute, send and download build the body once with buildBody,
 * then on each attempt connect opens a fresh connection to fullUrl and resends those same bytes.
 * checkStatus turns a non-2xx status into an HttpException. In send and download, copyBody then
 * reads the response, reporting progress to the handler and stopping when it is cancelled.
 */
public final class HttpTask {
	private static final int BUFFER_SIZE = 8192;
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final int retryCount;
	private final int connectTimeout;
	private final int readTimeout;
	private final String responseCharset;

	public HttpTask(HttpMethod method, String url, RequestParams params, int retryCount, int connectTimeout,
			int readTimeout, String responseCharset) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.retryCount = Math.max(0, retryCount);
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.responseCharset = responseCharset;
	}

	/**
	 * Sends the request on the calling thread and returns the open body of a 2xx response.
	 */
	public ResponseStream execute() throws HttpException {
		Body body;
		try {
			body = buildBody();
		} catch (IOException e) {
			throw new HttpException(e);
		}
		IOException lastError = null;
		for (int attempt = 0; attempt <= retryCount; attempt++) {
			HttpURLConnection connection = null;
			try {
				connection = connect(body, null);
				checkStatus(connection);
				return new ResponseStream(connection.getInputStream(), responseCharset);
			} catch (IOException e) {
				if (connection != null) {
					connection.disconnect();
				}
				lastError = e;
			}
		}
		throw new HttpException(lastError);
	}

	/**
	 * Sends the request on executor; the body, decoded in the response charset, is the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(Executor executor, RequestCallBack<T> callback) {
		final HttpHandler<T> handler = new HttpHandler<T>(callback);
		handler.deliverStart();
		executor.execute(() -> run(handler, connection -> {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			return copyBody(connection, bytes, handler) ? (T) bytes.toString(responseCharset) : null;
		}));
		return handler;
	}

	/**
	 * Sends the request on executor and writes the body to target, which is the result. With autoRename the
	 * finished file takes the name given by the response's Content-Disposition, if any, in the same folder.
	 * Every caller passes autoResume false: the target is always written whole.
	 */
	public HttpHandler<File> download(Executor executor, String target, boolean autoResume,
			final boolean autoRename, RequestCallBack<File> callback) {
		final HttpHandler<File> handler = new HttpHandler<File>(callback);
		final File file = new File(target);
		handler.deliverStart();
		executor.execute(() -> run(handler, connection -> {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("cannot create folder " + parent);
			}
			boolean complete;
			// The target is always opened to be overwritten, whatever autoResume says; xUtils 2
			// with autoResume instead asks the server for the rest of the file with a Range header
			// and appends it to the partial file.
			OutputStream out = new FileOutputStream(file);
			try {
				complete = copyBody(connection, out, handler);
			} finally {
				out.close();
			}
			return complete ? (autoRename ? rename(file, connection) : file) : null;
		}));
		return handler;
	}

	/** Reads a 2xx response into the handler's result; null when the handler was cancelled meanwhile. */
	private interface Reader<T> {
		T read(HttpURLConnection connection) throws IOException;
	}

	/**
	 * Sends the request, retrying on IOException, and delivers what reader makes of the response.
	 */
	private <T> void run(HttpHandler<T> handler, Reader<T> reader) {
		try {
			Body body = buildBody();
			IOException lastError = null;
			for (int attempt = 0; attempt <= retryCount && !handler.isCancelled(); attempt++) {
				HttpURLConnection connection = null;
				try {
					connection = connect(body, handler);
					checkStatus(connection);
					T result = reader.read(connection);
					if (result != null) {
						handler.deliverSuccess(result);
					}
					return;
				} catch (IOException e) {
					lastError = e;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
			handler.deliverFailure(new HttpException(lastError));
		} catch (HttpException e) {
			handler.deliverFailure(e);
		} catch (IOException | RuntimeException e) {
			handler.deliverFailure(new HttpException(e));
		}
	}

	private HttpURLConnection connect(Body body, HttpHandler<?> handler) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl()).openConnection();
		connection.setRequestMethod(method.name());
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", body.contentType);
			connection.setFixedLengthStreamingMode(body.bytes.length);
			OutputStream out = connection.getOutputStream();
			try {
				int written = 0;
				while (written < body.bytes.length) {
					int n = Math.min(BUFFER_SIZE, body.bytes.length - written);
					out.write(body.bytes, written, n);
					written += n;
					if (handler != null) {
						handler.deliverLoading(body.bytes.length, written, true, written == body.bytes.length);
					}
				}
			} finally {
				out.close();
			}
		}
		return connection;
	}

	private static void checkStatus(HttpURLConnection connection) throws IOException, HttpException {
		int code = connection.getResponseCode();
		if (code >= 200 && code < 300) {
			return;
		}
		String message = connection.getResponseMessage();
		InputStream error = connection.getErrorStream();
		if (error != null) {
			error.close();
		}
		connection.disconnect();
		// The status code appears only in this message text; xUtils 2's HttpException also carries
		// it as its exception code.
		throw new HttpException("HTTP " + code + (message == null ? "" : " " + message));
	}

	/**
	 * Copies the response body to out, reporting progress. Returns false if cancelled.
	 */
	private static boolean copyBody(HttpURLConnection connection, OutputStream out, HttpHandler<?> handler)
			throws IOException {
		long length = -1;
		String header = connection.getHeaderField("Content-Length");
		if (header != null) {
			try {
				length = Long.parseLong(header.trim());
			} catch (NumberFormatException e) {
				length = -1;
			}
		}
		long current = 0;
		InputStream in = connection.getInputStream();
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (handler.isCancelled()) {
					return false;
				}
				out.write(buffer, 0, n);
				current += n;
				handler.deliverLoading(length, current, false, false);
			}
		} finally {
			in.close();
		}
		handler.deliverLoading(length, current, false, true);
		return true;
	}

	private static File rename(File file, HttpURLConnection connection) {
		String name = fileNameOf(connection.getHeaderField("Content-Disposition"));
		if (name == null) {
			return file;
		}
		File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
		if (renamed.equals(file.getAbsoluteFile()) || !file.renameTo(renamed)) {
			return file;
		}
		return renamed;
	}

	/**
	 * The plain file name of a Content-Disposition filename, without any folder part.
	 */
	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		for (String part : disposition.split(";")) {
			part = part.trim();
			if (part.regionMatches(true, 0, "filename=", 0, 9)) {
				String name = part.substring(9).trim();
				if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
					name = name.substring(1, name.length() - 1);
				}
				name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
				return name.isEmpty() || ".".equals(name) || "..".equals(name) ? null : name;
			}
		}
		return null;
	}

	private String fullUrl() throws UnsupportedEncodingException {
		if (params == null) {
			return url;
		}
		StringBuilder query = new StringBuilder();
		appendEncoded(query, params.queryParameters, params.charset);
		if (method == HttpMethod.GET) {
			appendEncoded(query, params.bodyParameters, params.charset);
		}
		if (query.length() == 0) {
			return url;
		}
		String separator = url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
		return url + separator + query;
	}

	private static void appendEncoded(StringBuilder out, List<String[]> parameters, String charset)
			throws UnsupportedEncodingException {
		for (String[] parameter : parameters) {
			if (out.length() > 0) {
				out.append('&');
			}
			out.append(URLEncoder.encode(parameter[0], charset)).append('=');
			out.append(URLEncoder.encode(parameter[1] == null ? "" : parameter[1], charset));
		}
	}

	/**
	 * The request body: none for GET, form-encoded body parameters for POST, or multipart/form-data when the
	 * parameters hold stream parts.
	 */
	private Body buildBody() throws IOException {
		if (method == HttpMethod.GET) {
			return null;
		}
		if (params == null) {
			return new Body(new byte[0], FORM_TYPE);
		}
		String charset = params.charset;
		if (params.streamParts.isEmpty()) {
			StringBuilder form = new StringBuilder();
			appendEncoded(form, params.bodyParameters, charset);
			return new Body(form.toString().getBytes("US-ASCII"), FORM_TYPE + "; charset=" + charset);
		}
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] parameter : params.bodyParameters) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + headerText(parameter[0])
					+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
			out.write((parameter[1] == null ? "" : parameter[1]).getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}
		for (RequestParams.StreamPart part : params.streamParts) {
			String fileName = part.fileName == null ? part.name : part.fileName;
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + headerText(part.name)
					+ "\"; filename=\"" + headerText(fileName)
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
			copyPart(part.stream, part.length, out);
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		return new Body(out.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	private static String headerText(String text) {
		return text == null ? "" : text.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private static void copyPart(InputStream in, long length, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			long left = length < 0 ? Long.MAX_VALUE : length;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			in.close();
		}
	}

	private static final class Body {
		final byte[] bytes;
		final String contentType;

		Body(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}
}
