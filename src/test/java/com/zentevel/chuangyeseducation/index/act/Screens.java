package com.zentevel.chuangyeseducation.index.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.garvovio.framework.cache.SessionManager;

import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the index screens' tests share (the home screen's too): waiting for the screen, and a signed-in user. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main looper, its clock keeping pace, until the screen shows what is expected (at most ~5 s). */
	public static void waitUntil(String what, BooleanSupplier shown) throws InterruptedException {
		for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("the screen never showed " + what, shown.getAsBoolean());
	}

	/** Signs out as the settings screen does; the session outlives a test, so each starts with this. */
	public static void signOut() {
		SessionManager.getSession().remove(RuntimeEnvironment.getApplication(), "PROPERTY_USER_SESSION");
	}

	/** Registers an account on the server and signs it in, as LoginAct leaves it. */
	public static UserBean signIn(String mobile) {
		UserBean user = new UserBean();
		user.setLoginName(mobile);
		user.setPwd("pw");
		new LoginSrv().save(user);
		user = (UserBean) new LoginSrv().login(mobile, "pw").getObj();
		LoginUtil.putUserBean(RuntimeEnvironment.getApplication(), user);
		return user;
	}
}
