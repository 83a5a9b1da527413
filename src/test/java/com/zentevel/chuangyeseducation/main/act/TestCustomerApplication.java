package com.zentevel.chuangyeseducation.main.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric runs this in place of CustomerApplication (its Test-prefixed name in the same package)
 * to play the device's part: the system creates MusicService and hands its binder to the
 * application's bindService, which Robolectric delivers on the main looper; its storage card is
 * mounted (the image loader keeps its disc cache there); a MediaPlayer with nothing loaded yet
 * answers getDuration with 0, as the device's does (Robolectric's would throw); and the app's own
 * sound res/raw/fadein (0.3 s) plays, as MediaPlayer.create(context, R.raw.fadein) finds it.
 */
public class TestCustomerApplication extends CustomerApplication {
	@Override
	public void onCreate() {
		// Everything is set before super.onCreate, so whatever the application does there already
		// finds the card mounted, the media info known and the binder registered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataSource nothing = DataSource.toDataSource("nothing:");
		ShadowMediaPlayer.addMediaInfo(nothing, new ShadowMediaPlayer.MediaInfo(0, 0));
		// Every new player starts with the "nothing:" source, so getDuration before a real source
		// answers 0.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(nothing));
		// 300 ms matches fadein's 0.3 s.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + getPackageName() + "/" + R.raw.fadein),
				new ShadowMediaPlayer.MediaInfo(300, 0));
		MusicService service = Robolectric.setupService(MusicService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, MusicService.class), service.onBind(null));
		super.onCreate();
	}
}
