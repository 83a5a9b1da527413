/*
 * Tests the application object and the helpers it sets up at start, under Robolectric. The
 * location fix is read from the static CustomerApplication.mLocation and from a listener added
 * afterwards. The music service comes from the running application and is driven through play,
 * pause and seek. The two image loaders are singletons whose private _instance field is cleared by
 * reflection so each getInstance call builds one afresh. Main-looper idling is what lets posted
 * work, such as fix delivery, service binding and seeking, run before each assertion.
 */
package com.zentevel.chuangyeseducation.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.service.MusicService;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The application start: the location reaches its listeners, and the music service is bound. */
@RunWith(RobolectricTestRunner.class)
public class CustomerApplicationTest {

	@Test
	public void locationReachesTheAppAndLaterListeners() {
		// The city assertion below expects the fix to carry this property's value; the finally
		// block clears it even when an assertion fails, so later tests never see it.
		System.setProperty("location.city", "上海市");
		try {
			CustomerApplication app = (CustomerApplication) RuntimeEnvironment.getApplication();
			// Runs the work posted during application start, so the first fix is in mLocation
			// before it is read.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals(116.3975, CustomerApplication.mLocation.getLongitude(), 1e-9);
			assertEquals("上海市", CustomerApplication.mLocation.getCity());

			final List<BDLocation> got = new ArrayList<BDLocation>();
			// This listener is added after the first fix, so it only hears the fix that the scan
			// below delivers.
			app.addLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					got.add(location);
				}
			});
			app.startLocationScan();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// Exactly one delivery is expected: a second would mean the scan reported twice.
			assertEquals(1, got.size());
			assertEquals(39.9087, got.get(0).getLatitude(), 1e-9);
		} finally {
			System.clearProperty("location.city");
		}
	}

	@Test
	public void musicServiceIsBoundAndPlays() {
		CustomerApplication app = (CustomerApplication) RuntimeEnvironment.getApplication();
		// Lets the service binding posted at start complete before getMusicService is called.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		MusicService service = app.getMusicService();
		assertSame(TestCustomerApplication.class, app.getClass());

		String url = "http://course-host.example/audioCourse/upload/lesson.wav";
		// Registers the URL with a duration of 60000, which getDuration must then report.
		Host.knowAudio(url, 60000);
		service.playMusic(url);
		assertTrue(service.isPlay());
		assertEquals(60000, service.getDuration());
		service.pausePlay();
		assertFalse(service.isPlay());
		service.movePlay(30000);
		// The seek completes through the main looper, so the position is only read after idling.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, service.getCurrentPosition());
	}

	/** Both image loaders set up on a device without a storage card, or whose card root is missing. */
	@Test
	public void imageLoadersStartWithoutAUsableStorageCard() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A relative path that does not exist, so even the mounted state has no usable card root.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("no-card"));
		for (String state : new String[] {Environment.MEDIA_UNMOUNTED, Environment.MEDIA_MOUNTED}) {
			ShadowEnvironment.setExternalStorageState(state);
			for (Class<?> c : new Class<?>[] {ImageLoaderUtil.class, cn.garvovio.framework.utils.ImageLoaderUtil.class}) {
				Field first = c.getDeclaredField("_instance");
				first.setAccessible(true);
				first.set(null, null); // the process's first use
				// Invoked reflectively with no assertion: the test fails only if setting up a
				// loader throws.
				c.getMethod("getInstance", Context.class).invoke(null, app);
			}
		}
		ImageView cover = new ImageView(app);
		cn.garvovio.framework.utils.ImageLoaderUtil.getInstance(app).display(cover,
				"file://" + new File("stubs/server/files/img/cover-blue.png").getAbsolutePath()); // 320 x 180
		int width = app.getResources().getDisplayMetrics().widthPixels;
		Host.waitUntil("the cover", () -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == width);
		// The bitmap is scaled to the screen width with the aspect kept: for a width of 480, the
		// height is 480 * 180 / 320 = 270, using integer division.
		assertEquals(width * 180 / 320, ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight());
	}
}
