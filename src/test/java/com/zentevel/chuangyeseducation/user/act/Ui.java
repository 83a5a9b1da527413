package com.zentevel.chuangyeseducation.user.act;

import static com.zentevel.chuangyeseducation.Host.local;
import static com.zentevel.chuangyeseducation.Host.waitUntil;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the account screens' tests do as a user beyond Host's steps: type, read a field's error, take the SMS code. */
final class Ui {
	private Ui() {
	}

	/** The SMS code the screen received, once it says the code was sent. */
	static String smsCode(Activity screen) throws InterruptedException {
		// Read only after the sent toast shows. Before that the field may not hold the code yet.
		waitUntil("the code is sent", () -> "验证码已发送，请查收!".equals(ShadowToast.getTextOfLatestToast()));
		// smsCode is an int, so its text has no leading zeros.
		return String.valueOf((int) ReflectionHelpers.getField(screen, "smsCode"));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static CharSequence error(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getError();
	}

	static void loggedInAs(String loginName) throws InterruptedException {
		// null is checked first: nothing stored yet means keep waiting, not fail.
		waitUntil("logged in as " + loginName, () -> local() != null && loginName.equals(local().getLoginName()));
		assertNotNull(local());
	}
}
