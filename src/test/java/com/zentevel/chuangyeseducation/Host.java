package com.zentevel.chuangyeseducation;


import org.robolectric.shadows.ShadowMediaPlayer;
import server.AppServer;
import org.robolectric.shadows.util.DataSource;

/** The part a device's system plays for the app, which Robolectric leaves to the tests and the launcher. */
public final class Host {
	private Host() {
	}

	/** Starts the server replacement and sends the app's http URLs to it through the JVM's proxy setting. */
	public static AppServer startServer() {
		AppServer server = AppServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** Stops the server; the app's calls then fail as with no network. */
	public static void stopServer(AppServer server) {
		server.stop();
		System.setProperty("http.proxyPort", "1");
	}

	/** The device knows the sound at url: MediaPlayer can play it, for durationMs. */
	public static void knowAudio(String url, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}
}
