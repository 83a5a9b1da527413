/*
 * Stand-in for the Baidu location SDK, written for this project: there is no positioning here, so the
 * fix comes from a setting. The system properties location.latitude, location.longitude,
 * location.province, location.city, location.district and location.street override the defaults in
 * the class-path file /com/baidu/location/location.properties. While started, the fix is handed to
 * every registered listener on the main thread at once and then every scan span (when it is 1000 ms
 * or more), as the real client does.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) return;
			BDLocation location = readLocation();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) return;
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	static BDLocation readLocation() {
		Properties p = new Properties();
		try {
			InputStream in = LocationClient.class.getResourceAsStream("location.properties");
			if (in != null) {
				p.load(new java.io.InputStreamReader(in, "UTF-8"));
				in.close();
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return new BDLocation(Double.parseDouble(get(p, "latitude")),
				Double.parseDouble(get(p, "longitude")), get(p, "province"), get(p, "city"),
				get(p, "district"), get(p, "street"));
	}

	private static String get(Properties p, String key) {
		return System.getProperty("location." + key, p.getProperty(key));
	}
}
