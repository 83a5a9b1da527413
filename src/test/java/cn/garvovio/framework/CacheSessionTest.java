/*
 * Strings and a list are stored through one session and read through a second. This shows that
 * values persist beyond the session object and that the typed getters convert the stored strings:
 * "42" becomes Integer 42 and "true" becomes true. Removing a key is then seen by every session.
 */
package cn.garvovio.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.garvovio.framework.cache.CacheSessionImpl;
import cn.garvovio.framework.cache.intf.Session;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Values put in one session are read back by a new one through SharedPreferences. */
@RunWith(RobolectricTestRunner.class)
public class CacheSessionTest {

	@Test
	public void valuesOutliveTheSessionAndCanBeRemoved() {
		Context context = RuntimeEnvironment.getApplication();
		Session first = CacheSessionImpl.createNewSession();
		first.putString(context, "count", "42");
		first.putString(context, "name", "张三");
		first.putObject(context, "list", Arrays.asList("a", "b"));
		first.putString(context, "quiet", "true");
		// The key is a distinct String object, and gc runs before the read. The in-memory value
		// must survive a collection and be found by an equal key, not the same instance.
		first.put(new String("token"), "abc");
		System.gc();
		assertEquals("abc", first.get("token"));

		Session second = CacheSessionImpl.createNewSession();
		assertEquals(Integer.valueOf(42), second.getIntValue(context, "count"));
		assertEquals("张三", second.getStringValue(context, "name"));
		// The anonymous TypeToken subclass keeps the generic type List<String> for Gson.
		List<String> list = second.getObject(context, "list", new TypeToken<List<String>>() {});
		assertEquals(Arrays.asList("a", "b"), list);
		assertTrue(second.getBooleanValue(context, "quiet"));

		second.remove(context, "name");
		assertFalse(second.hasValue(context, "name"));
		// A removed key reads back as an empty string, not null.
		assertEquals("", CacheSessionImpl.createNewSession().getStringValue(context, "name"));
		assertTrue(second.hasValue(context, "count"));
	}
}
