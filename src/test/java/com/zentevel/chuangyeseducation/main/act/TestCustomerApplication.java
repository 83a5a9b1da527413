package com.zentevel.chuangyeseducation.main.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;

import com.zentevel.chuangyeseducation.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric runs this in place of CustomerApplication (its Test-prefixed name in the same package)
 * to play the device's part: the system creates MusicService and hands its binder to the
 * application's bindService, which Robolectric delivers on the main looper; and, as on a phone, its
 * external storage is mounted (the image loaders keep their disc cache there).
 */
public class TestCustomerApplication extends CustomerApplication {
	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MusicService service = Robolectric.setupService(MusicService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, MusicService.class), service.onBind(null));
		super.onCreate();
	}
}
