/*
 * Performs blocking HTTP requests and returns the response body as a UTF-8 string. doPost and
 * doGet both turn a map into a url-encoded string with encode, open a connection with 10-second
 * connect and read timeouts through open, and hand it to read. read rejects any non-2xx status
 * with an IOException and disconnects whether it succeeds or throws. isNetworkAvailable separately
 * checks the device's active network.
 */
package cn.garvovio.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的HTTP请求工具：表单POST与GET，返回响应的文本
 */
public final class NetWorkUtil {
	public static final String CHARSET = "UTF-8";
	public static final int TIMEOUT = 10000;

	private NetWorkUtil() {
	}

	/** 表单方式POST，值为null的参数不发送 */
	public static String doPost(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		// The body is built before the stream opens; a null or empty map sends an empty body.
		byte[] body = encode(params).getBytes(CHARSET);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return read(conn);
	}

	/** GET，参数拼接到地址后面 */
	public static String doGet(String url, Map<String, String> params) throws IOException {
		String query = encode(params);
		if (query.length() > 0) {
			// Uses '&' if the URL already has a query, else '?': "/list?p=1" with {q: "a b"}
			// becomes "/list?p=1&q=a+b".
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Entries with a null value are left out entirely, key included.
				if (e.getValue() == null) continue;
				// The separator goes only between pairs, so {a:1, b:2} yields "a=1&b=2"; pair
				// order follows the map's iteration order.
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Integer division keeps the hundreds digit, so 200 to 299 pass, while 304 or 404
			// throw with the URL and code in the message.
			if (code / 100 != 2) {
				throw new IOException(conn.getURL() + " answered HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoding happens once all bytes are in, so a UTF-8 character split across two chunks
			// still decodes correctly.
			return out.toString(CHARSET);
		} finally {
			// Runs after success or after either exception above, releasing the connection.
			conn.disconnect();
		}
	}
}
