package launcher;

import android.os.Looper;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AppServer;

/**
 * The app's start in its host: it starts the server replacement, then Robolectric creates CustomerApplication from the manifest (as
 * TestCustomerApplication, which plays the device's part of binding MusicService) and this prints
 * what the app shows.
 * Run: mvn -q test -Dtest=AppLauncher -Dtest.quiet=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		AppServer server = Host.startServer();
		System.out.println("server replacement: http://127.0.0.1:" + server.getPort() + "/audioCourse/");
		CustomerApplication app = (CustomerApplication) RuntimeEnvironment.getApplication();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		System.out.println("application: " + app.getClass().getName());
		System.out.println("music service: " + (app.getMusicService() != null ? "bound" : "not bound"));
		System.out.println("location: " + CustomerApplication.mLocation.getProvince()
				+ CustomerApplication.mLocation.getCity() + " (" + CustomerApplication.mLocation.getLatitude()
				+ ", " + CustomerApplication.mLocation.getLongitude() + ")");
	}
}
