package com.zentevel.chuangyeseducation.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The application start: the location reaches its listeners, and the music service is bound. */
@RunWith(RobolectricTestRunner.class)
public class CustomerApplicationTest {

	@Test
	public void locationReachesTheAppAndLaterListeners() {
		System.setProperty("location.city", "上海市");
		try {
			CustomerApplication app = (CustomerApplication) RuntimeEnvironment.getApplication();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals(116.3975, CustomerApplication.mLocation.getLongitude(), 1e-9);
			assertEquals("上海市", CustomerApplication.mLocation.getCity());

			final List<BDLocation> got = new ArrayList<BDLocation>();
			app.addLocationClient(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					got.add(location);
				}
			});
			app.startLocationScan();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, got.size());
			assertEquals(39.9087, got.get(0).getLatitude(), 1e-9);
		} finally {
			System.clearProperty("location.city");
		}
	}

	@Test
	public void musicServiceIsBoundAndPlays() {
		CustomerApplication app = (CustomerApplication) RuntimeEnvironment.getApplication();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		MusicService service = app.getMusicService();
		assertSame(TestCustomerApplication.class, app.getClass());

		String url = "http://course-host.example/audioCourse/upload/lesson.wav";
		Host.knowAudio(url, 60000);
		service.playMusic(url);
		assertTrue(service.isPlay());
		assertEquals(60000, service.getDuration());
		service.pausePlay();
		assertFalse(service.isPlay());
		service.movePlay(30000);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, service.getCurrentPosition());
	}
}
