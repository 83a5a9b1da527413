package com.zentevel.chuangyeseducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garvovio.framework.cache.SessionManager;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import server.AppServer;

/**
 * The part a device's system plays for the app, which Robolectric leaves to the tests and the launcher, and what the
 * tests do on it as a user: wait for the screen, press, pick, follow the next screen, sign in and out.
 */
public final class Host {
	private Host() {
	}

	/** Starts the server replacement and sends the app's http URLs to it through the JVM's proxy setting. */
	public static AppServer startServer() {
		// The proxy port below is read back from the server, so the port asked for here need not
		// be fixed.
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

	/** The server replacement around each test of a class that holds this as a @Rule. */
	public static final class ServerRule extends ExternalResource {
		private AppServer server;

		@Override
		protected void before() {
			server = startServer();
		}

		@Override
		protected void after() {
			stopServer(server);
		}

		public AppServer get() {
			return server;
		}
	}

	/** The device knows the sound at url: MediaPlayer can play it, for durationMs. */
	public static void knowAudio(String url, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/**
	 * Runs the main looper, its clock keeping pace, until done holds (at most ~8 s: LoginAct's own log-in waits 2.2 s).
	 */
	public static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		// 800 rounds of 10 ms give at most 8 s. The sleep lets the app's background threads run in
		// real time, while idleFor moves the looper clock by the same 10 ms so delayed posts fall
		// due in step.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Checks once more so that a condition first met on the last round still passes.
		assertTrue("waited in vain for: " + what, done.getAsBoolean());
	}

	/** Waits for the screen the app starts next, checks it is of type and brings it up with the app's intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		// Peek first because getNextStartedActivity consumes the intent.
		waitUntil("a screen is opened", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the text under root that reads label: the click goes to it or the row holding it (android:onClick has no id). */
	public static void press(View root, String label) {
		View view = find(root, label);
		if (view == null) throw new AssertionError("no button " + label);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
	}

	/** The first text under root (root too) that reads label; null if none. */
	public static View find(View root, String label) {
		// contentEquals compares the characters, so spanned text matches as well as a String.
		List<View> found = views(root, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The views under root (root too) that match, in screen order. */
	public static List<View> views(View root, Predicate<View> which) {
		List<View> out = new ArrayList<>();
		if (which.test(root)) out.add(root);
		// Depth-first, parent before children, so the first match is the topmost one in the tree.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			out.addAll(views(((ViewGroup) root).getChildAt(i), which));
		return out;
	}

	/**
	 * The popup shown last anywhere in the application, which may be from an earlier step.
	 */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens a bottom picker (BottomPopwindow) with its button and picks the row that reads item. */
	public static void pick(View button, String item) {
		button.performClick();
		PopupWindow window = latestPopup();
		// Fails here if the click opened nothing and an older popup was returned.
		assertTrue(window.isShowing());
		ListView list = (ListView) window.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				// No row view is passed; the position doubles as the id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no choice " + item);
	}

	/** What the pull-to-refresh list under root (root too) shows, a row a group (articles, topics), as read by what. */
	public static <T> List<String> rows(View root, Function<T, String> what) {
		List<String> out = new ArrayList<>();
		// A root that is not there yet gives no rows, so waitUntil can poll before the screen is
		// inflated.
		if (root == null) return out;
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) root.findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = list.getRefreshableView().getExpandableListAdapter();
		// The cast to T is unchecked, so a wrong T fails only inside what. A list with no adapter
		// yet reads as empty.
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) out.add(what.apply((T) adapter.getGroup(i)));
		return out;
	}

	/** A user as the register screen fills one in: the number and the password (not yet on the server). */
	public static UserBean newUser(String phone, String password) {
		UserBean user = new UserBean();
		user.setLoginName(phone);
		user.setPwd(password);
		return user;
	}

	/** Makes the user's account on the server the way the register screen makes it. */
	public static void account(UserBean user) {
		// Code 0 is the server's success answer; anything else means the account was not made.
		assertEquals(0, new LoginSrv().save(user).getCode());
	}

	/** The user as the server now holds it (null when the password is refused). */
	public static UserBean serverUser(String phone, String password) {
		BaseRequest<?> req = new LoginSrv().login(phone, password);
		return req.getCode() == 0 ? (UserBean) req.getObj() : null;
	}

	/** Keeps user on the device as LoginAct keeps it: signed in. */
	public static void signIn(UserBean user) {
		LoginUtil.putUserBean(RuntimeEnvironment.getApplication(), user);
	}

	/** Signs out as the settings screen does; the session outlives a test, so a test that needs a guest starts with this. */
	public static void signOut() {
		// Removing this key is what makes local() return null.
		SessionManager.getSession().remove(RuntimeEnvironment.getApplication(), "PROPERTY_USER_SESSION");
	}

	/** The signed-in user the device keeps (null: a guest). */
	public static UserBean local() {
		return LoginUtil.getUserBean(RuntimeEnvironment.getApplication());
	}

	/** An account made on the server as the register screen makes it, then signed in as LoginAct keeps it. */
	public static UserBean signedIn(String phone, String password) {
		account(newUser(phone, password));
		// Signs in with the server's copy, not the one built above, so the user id is the
		// server's.
		UserBean saved = serverUser(phone, password);
		signIn(saved);
		return saved;
	}

	/** The live threads now running the loop of the class named (e.g. "ChatActivity$ThreadGO"). */
	public static Set<Thread> threadsOf(String loop) {
		Set<Thread> out = new HashSet<>();
		// Takes a snapshot of all live threads and keeps those with any frame whose class name
		// ends with loop.
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (Arrays.stream(stack).anyMatch(e -> e.getClassName().endsWith(loop))) out.add(t);
		});
		return out;
	}
}
