package com.zentevel.chuangyeseducation;


import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The part a device's system plays for the app, which Robolectric leaves to the tests and the launcher. */
public final class Host {
	private Host() {
	}

	/** The device knows the sound at url: MediaPlayer can play it, for durationMs. */
	public static void knowAudio(String url, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}
}
