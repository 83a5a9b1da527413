/*
 * ServiceFactory.newInstance returns an IEcho proxy over its own Echo instance. Each call runs on
 * a worker thread, and the main thread then passes the result to the delegate method of the same
 * name, or to the name given by @MethodMapping. Echo's static fields let the test see which thread
 * ran and how often slow was entered.
 */
package cn.garvovio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.proxy.annotation.MethodMapping;
import cn.garvovio.framework.proxy.handler.AbstractInvocationHandler;

import com.zentevel.chuangyeseducation.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The async service proxy: work off the main thread, the answer back on it, to the delegate. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

	public interface IEcho {
		String echo(String s);

		String mapped(String s);

		String slow(String s);

		String nothing();
	}

	public static class Echo implements IEcho {
		/**
		 * These fields are static because the proxy creates the Echo object, so the test never
		 * holds that instance.
		 */
		static Thread worker;
		static int slowCalls;
		static CountDownLatch release;

		@Override
		public String echo(String s) {
			worker = Thread.currentThread();
			return "echo:" + s;
		}

		/**
		 * The result of mapped goes to Delegate.onMapped, not to a method called mapped.
		 */
		@Override
		@MethodMapping("onMapped")
		public String mapped(String s) {
			return "mapped:" + s;
		}

		@Override
		public String slow(String s) {
			slowCalls++;
			try {
				// slow stays pending until the test counts the latch down, or five seconds pass.
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return s;
		}

		@Override
		public String nothing() {
			return null;
		}
	}

	public static class Delegate {
		final List<String> got = new ArrayList<String>();
		Thread callbackThread;

		public void echo(String r) {
			callbackThread = Thread.currentThread();
			got.add(r);
		}

		public void onMapped(String r) {
			got.add(r);
		}

		public void slow(String r) {
			got.add(r);
		}

		/**
		 * This is reached only through the name that afterIntercept returns.
		 */
		public void onBlocked() {
			got.add("blocked");
		}

		/**
		 * The parameter is CharSequence, not String, and the null result still arrives here as
		 * "nothing null".
		 */
		public void nothing(CharSequence r) {
			got.add("nothing " + r);
		}
	}

	static void waitFor(Delegate d, int size) throws InterruptedException {
		Host.waitUntil(size + " answers", () -> d.got.size() >= size);
	}

	@Test
	public void callRunsOffMainThreadAndAnswersSameOrMappedName() throws Exception {
		Delegate d = new Delegate();
		IEcho echo = ServiceFactory.newInstance(d, Echo.class);
		echo.echo("a");
		echo.mapped("b");
		waitFor(d, 2);
		assertTrue(d.got.contains("echo:a"));
		assertTrue(d.got.contains("mapped:b"));
		assertNotSame(Looper.getMainLooper().getThread(), Echo.worker);
		assertEquals(Looper.getMainLooper().getThread(), d.callbackThread);

		echo.nothing();
		waitFor(d, 3);
		assertEquals("nothing null", d.got.get(2));
		Set<Thread> workers = new HashSet<Thread>();
		// Five separate proxies run their calls on at most four distinct threads, which the final
		// assertion checks.
		for (int i = 0; i < 5; i++) {
			IEcho again = ServiceFactory.newInstance(d, Echo.class);
			again.echo("again");
			waitFor(d, 4 + i);
			workers.add(Echo.worker);
		}
		assertTrue(workers.size() <= 4);
	}

	@Test
	public void secondCallOfPendingMethodIsDropped() throws Exception {
		Echo.slowCalls = 0;
		Echo.release = new CountDownLatch(1);
		Delegate d = new Delegate();
		IEcho echo = ServiceFactory.newInstance(d, Echo.class);
		echo.slow("first");
		// This call comes while the first slow call is still pending, so it is dropped: slow runs
		// once and one answer arrives.
		echo.slow("second");
		Echo.release.countDown();
		waitFor(d, 1);
		// The sleep and the idle give any second answer time to reach the delegate before the
		// counts are checked.
		Thread.sleep(100);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Echo.slowCalls);
		assertEquals(1, d.got.size());
		assertEquals("first", d.got.get(0));
	}

	@Test
	public void interceptedCallRunsAfterInterceptInstead() {
		Delegate d = new Delegate();
		// When isIntercepted returns true, Echo.echo never runs. The delegate method named by
		// afterIntercept is called before echo returns, so no wait is needed.
		IEcho echo = ServiceFactory.newInstance(d, Echo.class, new AbstractInvocationHandler() {
			@Override
			public void onPreMethod() {
			}

			@Override
			public void onAfterMethod() {
			}

			@Override
			public boolean isIntercepted() {
				return true;
			}

			@Override
			public String afterIntercept() {
				return "onBlocked";
			}
		});
		// Clearing worker first means a null afterwards proves that echo did not run.
		Echo.worker = null;
		echo.echo("x");
		assertEquals(1, d.got.size());
		assertEquals("blocked", d.got.get(0));
		assertEquals(null, Echo.worker);
	}
}
