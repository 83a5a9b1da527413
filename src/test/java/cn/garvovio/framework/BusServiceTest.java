/*
 * These tests drive services registered as observers on a Robolectric activity against a
 * LocalServer. A service fills the event's url and params, fetches through getNetString or the
 * cache, and copies the text into the UI event. The activity records that text in events. Each
 * server answer ends in a rising version number, so a repeated number shows that the answer came
 * from the cache.
 */
package cn.garvovio.framework;

import static org.junit.Assert.assertEquals;

import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.event.UIEventFactory;
import cn.garvovio.framework.request.enums.RequestType;
import cn.garvovio.framework.service.intf.AbstractCacheService;
import cn.garvovio.framework.service.intf.AbstractService;
import cn.garvovio.framework.view.ZMActivity;

import com.google.inject.Inject;
import com.zentevel.chuangyeseducation.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Services on a screen's bus: the work runs on the bus, the answer comes back to the screen. */
@RunWith(RobolectricTestRunner.class)
public class BusServiceTest {
	/**
	 * These fields are static so that the static nested services can reach them. setUp replaces
	 * both before each test.
	 */
	static LocalServer server;
	static int version;

	public static class EchoService extends AbstractService<String, String, Void, Void> {
		@Override
		public String create(LogicEventFactory.Event event) {
			event.url = server.url("/create");
			event.params = new HashMap<String, String>();
			event.params.put("name", "新用户");
			// The params go out form-encoded as UTF-8, so the first assertion sees 新用户 as
			// percent-escaped bytes.
			return getNetString(event);
		}

		@Override
		public String retrieve(LogicEventFactory.Event event) {
			event.url = server.url("/retrieve");
			// With no params the body is empty, which leaves two spaces in "retrieve /retrieve
			// v2".
			return getNetString(event);
		}

		@Override
		public void onCreateResult(String c, UIEventFactory.UIEvent msg) {
			msg.state = 0;
			msg.msg = c;
		}

		@Override
		public void onRetrieveResult(String r, UIEventFactory.UIEvent msg) {
			msg.state = 0;
			msg.msg = r;
		}
	}

	public static class CachedService extends AbstractCacheService<Void, String, Void, Void> {
		/**
		 * The test switches this page between calls. Page 2 has nothing stored, which forces a
		 * cache miss.
		 */
		static String page;

		@Override
		public void eventRetrieve(LogicEventFactory.Event event) {
			event.url = server.url("/list");
			event.params = new HashMap<String, String>();
			event.params.put("page", page);
		}

		/**
		 * This receives the fetched or cached text and passes it on unchanged.
		 */
		@Override
		public String retrieve(String json) {
			return json;
		}

		@Override
		public void onRetrieveResult(String r, UIEventFactory.UIEvent msg) {
			msg.state = 0;
			msg.msg = r;
		}
	}

	/** A screen with one service on its bus: every service on a bus hears every request. */
	public static class BusActivity extends ZMActivity {
		@Inject
		EchoService echo;
		final List<String> events = new ArrayList<String>();

		@Override
		public void initObservers() {
			registerObserver(this);
			registerObserver(echo);
		}

		@Override
		public void UICreate(UIEventFactory.UIEvent event) {
			events.add("create " + event.msg);
		}

		@Override
		public void UIRetrieve(UIEventFactory.UIEvent event) {
			events.add("retrieve " + event.msg);
		}
	}

	public static class CacheActivity extends BusActivity {
		@Inject
		CachedService cached;

		@Override
		public void initObservers() {
			// Only the cached service is registered here. The inherited echo is injected but hears
			// no requests.
			registerObserver(this);
			registerObserver(cached);
		}
	}

	@Before
	public void setUp() throws Exception {
		version = 0;
		// Each answer is "path body vN", where N counts the server's answers.
		server = new LocalServer((method, path, query, body) -> path + " " + body + " v" + (++version));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void waitFor(BusActivity a, int size) throws InterruptedException {
		// Answers arrive asynchronously, so the test polls until the activity has recorded at
		// least size of them.
		Host.waitUntil(size + " answers", () -> a.events.size() >= size);
	}

	@Test
	public void startedServiceAnswersTheScreen() throws Exception {
		BusActivity a = Robolectric.setupActivity(BusActivity.class);
		a.echo.startNetWork(RequestType.TYPE_CREATE, a);
		waitFor(a, 1);
		a.echo.startNetWork(RequestType.TYPE_RETRIEVE, a);
		waitFor(a, 2);
		assertEquals("create /create name=%E6%96%B0%E7%94%A8%E6%88%B7 v1", a.events.get(0));
		assertEquals("retrieve /retrieve  v2", a.events.get(1));
		// Once the service is removed from the bus, its request is not sent. After the sleep, the
		// server still counts 2 hits.
		a.removeObserver(a.echo);
		a.echo.startNetWork(RequestType.TYPE_CREATE, a);
		Thread.sleep(500);
		assertEquals(2, server.hits.get());
	}

	@Test
	public void cacheModeReadsWhatTheNetworkStoredAndFallsBackOnAMiss() throws Exception {
		CacheActivity a = Robolectric.setupActivity(CacheActivity.class);
		CachedService.page = "1";
		// false asks the network, which gives v1. true then reads the stored v1 without a hit.
		// Page 2 misses the cache and falls back to the network, which gives v2, so the server
		// sees 2 hits in all.
		a.cached.startNetWork(RequestType.TYPE_RETRIEVE, a, false);
		waitFor(a, 1);
		a.cached.startNetWork(RequestType.TYPE_RETRIEVE, a, true);
		waitFor(a, 2);
		CachedService.page = "2";
		a.cached.startNetWork(RequestType.TYPE_RETRIEVE, a, true);
		waitFor(a, 3);
		assertEquals("retrieve /list page=1 v1", a.events.get(0));
		assertEquals("retrieve /list page=1 v1", a.events.get(1));
		assertEquals("retrieve /list page=2 v2", a.events.get(2));
		assertEquals(2, server.hits.get());
	}
}
