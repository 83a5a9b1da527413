package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** What the account screens' tests do as a user: wait, type, pick, follow the screen the app opens. */
final class Ui {
	private Ui() {
	}

	/** Lets the main looper run until done holds (at most ~8 s: LoginAct's own log-in waits 2.2 s). */
	static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Waits for the screen the app starts next, checks it is of type and brings it up with the app's intent. */
	static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		waitUntil("a screen is opened", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Clicks the view of the screen that reads label (the buttons wired by android:onClick have no id). */
	static void press(Activity screen, String label) {
		View view = find(screen.getWindow().getDecorView(), label);
		if (view == null) throw new AssertionError("no button " + label);
		view.performClick();
	}

	private static View find(View view, String label) {
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The SMS code the screen received, once it says the code was sent. */
	static String smsCode(Activity screen) throws InterruptedException {
		waitUntil("the code is sent", () -> "验证码已发送，请查收!".equals(ShadowToast.getTextOfLatestToast()));
		return String.valueOf((int) ReflectionHelpers.getField(screen, "smsCode"));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static CharSequence error(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getError();
	}

	/** Opens a BottomPopwindow picker with its button and picks the row that reads item. */
	static void pick(View button, String item) {
		button.performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		ListView list = (ListView) window.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no choice " + item);
	}

	/** An account made on the server the way the register screen makes it. */
	static void account(String phone, String password) {
		UserBean user = new UserBean();
		user.setLoginName(phone);
		user.setPwd(password);
		assertEquals(0, new LoginSrv().save(user).getCode());
	}

	static void logOut() {
		LoginUtil.putUserBean(RuntimeEnvironment.getApplication(), null);
	}

	static UserBean loggedIn() {
		return LoginUtil.getUserBean(RuntimeEnvironment.getApplication());
	}

	static void loggedInAs(String loginName) throws InterruptedException {
		waitUntil("logged in as " + loginName, () -> loggedIn() != null && loginName.equals(loggedIn().getLoginName()));
		assertNotNull(loggedIn());
	}
}
