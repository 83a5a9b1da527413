package cn.garvovio.framework;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** A tests' own HTTP server on loopback: each request is answered by the given function. */
public class LocalServer {
	public interface Answer {
		String answer(String method, String path, String query, String body);
	}

	/**
	 * The server's handler thread increments this count while the test thread reads it.
	 */
	final AtomicInteger hits = new AtomicInteger();
	private final HttpServer server;

	public LocalServer(final Answer answer) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			byte[] out = answer.answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					exchange.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			// The length must count UTF-8 bytes, not chars. A length of 0 makes the JDK send a
			// chunked reply that carries no data.
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		server.stop(0);
	}
}
