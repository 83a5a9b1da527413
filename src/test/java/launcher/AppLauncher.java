package launcher;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.main.act.NavHomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The app's start in its host: it starts the server replacement, then Robolectric creates CustomerApplication from the manifest (as
 * TestCustomerApplication, which plays the device's part of binding MusicService), opens the launcher activity NavHomeAct
 * and this prints what the home screen shows once its pages have loaded.
 * Run: mvn -q test -Dtest=AppLauncher -Dtest.quiet=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

	/**
	 * Host.startServer runs before NavHomeAct is built, because the home pages ask the server for
	 * their data as soon as the activity opens.
	 */
	@Test
	public void start() throws InterruptedException {
		AppServer server = Host.startServer();
		System.out.println("server replacement: http://127.0.0.1:" + server.getPort() + "/audioCourse/");
		// This throws ClassCastException if the manifest's application is not a
		// CustomerApplication.
		CustomerApplication app = (CustomerApplication) RuntimeEnvironment.getApplication();
		// The launcher activity opens right after the application is created, as on a device (MusicService binds meanwhile).
		NavHomeAct home = Robolectric.buildActivity(NavHomeAct.class).setup().get();
		View screen = home.getWindow().getDecorView();
		// The pages load from the server on worker threads: let the main looper run until a list shows and the texts settle (at most ~5 s).
		List<String> shown = texts(screen);
		// The loop runs at most 250 rounds of 20 ms, about 5 s. It ends early only once a list row
		// (a line starting "- ", made by collect) is on screen and the texts have stayed the same
		// for 10 rounds in a row (200 ms).
		for (int i = 0, still = 0; i < 250 && (still < 10 || shown.stream().noneMatch(l -> l.startsWith("- "))); i++) {
			// The sleep gives the worker threads real time. idleFor then moves the main looper's
			// clock 20 ms forward and runs whatever they posted.
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			List<String> now = texts(screen);
			// This counts consecutive unchanged reads; any change starts the count again from 0.
			still = now.equals(shown) ? still + 1 : 0;
			shown = now;
		}
		System.out.println("application: " + app.getClass().getName());
		System.out.println("music service: " + (app.getMusicService() != null ? "bound" : "not bound"));
		System.out.println("location: " + CustomerApplication.mLocation.getProvince()
				+ CustomerApplication.mLocation.getCity() + " (" + CustomerApplication.mLocation.getLatitude()
				+ ", " + CustomerApplication.mLocation.getLongitude() + ")");
		System.out.println();
		System.out.println("home screen (" + home.getClass().getSimpleName() + ")");
		System.out.println("tabs: " + tabs(home.findViewById(R.id.radioGroup)));
		ViewPager banner = home.findViewById(R.id.adsFragment).findViewById(R.id.viewpager);
		// getCurrentItem is zero-based, so item 0 prints as "page 1". This line needs the banner's
		// adapter to be set by now.
		System.out.println("banner: page " + (banner.getCurrentItem() + 1) + " of " + banner.getAdapter().getCount() + " (turns every 5 s)");
		System.out.println("the page shows:");
		for (String line : shown) System.out.println("  " + line);
		server.stop();
	}

	/** A row of tabs on one line, the chosen one in brackets. */
	static String tabs(RadioGroup group) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton tab = (RadioButton) group.getChildAt(i);
			// Tabs are separated by two spaces and the checked one is bracketed, e.g. "[A]  B  C".
			// Each child must be a RadioButton, or the cast throws.
			line.append(i == 0 ? "" : "  ").append(tab.isChecked() ? "[" + tab.getText() + "]" : tab.getText());
		}
		return line.toString();
	}

	/** The texts on screen, top to bottom: visible TextViews (a list row's or a grid's texts on one line, tabs too), the bottom tabs left out. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out, null);
		return out;
	}

	private static void collect(View view, List<String> out, StringBuilder row) {
		// The id radioGroup marks the bottom tabs. They are skipped, along with hidden views and
		// views with no visible area on screen. Returning here skips the whole subtree.
		if (view.getId() == R.id.radioGroup || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
		// Any other RadioGroup becomes one tab line, and its buttons are not visited again as
		// TextViews.
		if (view instanceof RadioGroup) {
			out.add(tabs((RadioGroup) view));
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Trimming and turning newlines into spaces keeps each entry on one output line.
			String text = textView.getText().toString().trim().replace('\n', ' ');
			// An empty field shows its hint in brackets instead. A field with neither text nor
			// hint adds nothing.
			if (text.isEmpty() && textView.getHint() != null) text = "[" + textView.getHint() + "]";
			if (text.isEmpty()) return;
			// A null row means the text is outside any list or grid, so it gets its own line.
			// Inside a row, texts are joined with " | ".
			if (row == null) out.add(text);
			else row.append(row.length() == 0 ? "" : " | ").append(text);
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// GridView must be tested before AbsListView, since it is one. All of a grid's
				// cells go into one line, which is added after the last child. A grid with no
				// children adds nothing.
				if (view instanceof GridView) {
					if (row == null) row = new StringBuilder();
					collect(group.getChildAt(i), out, row);
					if (i == group.getChildCount() - 1) out.add(row.toString());
				} else if (view instanceof AbsListView) {
					StringBuilder line = new StringBuilder();
					collect(group.getChildAt(i), out, line);
					if (line.length() > 0) out.add("- " + line);
				} else {
					// Other groups pass the current row down, so texts in a row's nested layouts
					// join that row.
					collect(group.getChildAt(i), out, row);
				}
			}
		}
	}
}
