/*
 * HttpHelper's static GET, POST and download calls are tested against a LocalServer that echoes
 * each request as "method path query body". The download reports its progress as Messages to a
 * main-thread Handler.
 */
package cn.garvovio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garvovio.framework.utils.HttpHelper;

import com.lidroid.xutils.http.RequestParams;
import com.zentevel.chuangyeseducation.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** HttpHelper's GET, POST and download against the test's own server. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
	LocalServer server;

	@Before
	public void setUp() throws Exception {
		// The JDK gives a null raw query when there is none, so "null" appears in the POST and
		// download answers. /empty returns no body.
		server = new LocalServer((method, path, query, body) -> path.equals("/empty") ? ""
				: method + " " + path + " " + query + " " + body);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getAndPostSendTheirParameters() {
		RequestParams get = new RequestParams();
		get.addQueryStringParameter("page", "2");
		// GET parameters go into the query, so the body part is empty and leaves a trailing space.
		assertEquals("GET /list page=2 ", HttpHelper.doGet(server.url("/list"), get));

		RequestParams post = new RequestParams();
		post.addBodyParameter("content", "你好");
		// POST parameters go form-encoded into the body, so 你好 arrives percent-escaped.
		assertEquals("POST /add null content=%E4%BD%A0%E5%A5%BD", HttpHelper.doPost(server.url("/add"), post));
		// An empty response body makes both calls throw.
		assertThrows(RuntimeException.class, () -> HttpHelper.doGet(server.url("/empty"), get));
		assertThrows(RuntimeException.class, () -> HttpHelper.doPost(server.url("/empty"), post));
	}

	@Test
	public void downloadReportsProgressAndTheFile() throws Exception {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each message is copied because the looper recycles a message once handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
		HttpHelper.download(server.url("/files/update.apk"), target.getPath(), null, handler);
		// The test waits for PROGRESS_SUCCESS as the last message. It then checks that the first
		// is PROGRESS_START, that some PROGRESS came between, and that obj is the written file
		// holding the server's answer.
		Host.waitUntil("the download ends", () -> !got.isEmpty() && got.get(got.size() - 1).what == HttpHelper.PROGRESS_SUCCESS);
		assertEquals(HttpHelper.PROGRESS_START, got.get(0).what);
		assertTrue(got.stream().anyMatch(m -> m.what == HttpHelper.PROGRESS));
		Message done = got.get(got.size() - 1);
		assertEquals(HttpHelper.PROGRESS_SUCCESS, done.what);
		assertEquals("GET /files/update.apk null ", new String(Files.readAllBytes(((File) done.obj).toPath()), "UTF-8"));
	}
}
