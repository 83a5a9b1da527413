/*
 * Checks log-in against the test server. A right number and password store the user locally and
 * close the screen. Empty fields get an error on their input, and a wrong password shows the
 * server's message and stores nothing.
 */
package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone number and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		Host.signOut();
	}

	@Test
	public void logInStoresTheUserAndCloses() throws Exception {
		Host.account(Host.newUser("13800000001", "secret"));
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		Ui.type(login, R.id.editUserName, "13800000001");
		Ui.type(login, R.id.editPassword, "secret");
		login.findViewById(R.id.btnLogin).performClick();
		// The screen closes only once the server has answered, which happens off the click, hence
		// the wait.
		Host.waitUntil("the screen closes", login::isFinishing);
		Ui.loggedInAs("13800000001");
		assertTrue(Host.local().getUserId() > 0);
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() throws Exception {
		Host.account(Host.newUser("13800000002", "secret"));
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The empty-field errors are read right after the click with no wait. With both fields
		// empty, only the user-name error is checked; the password error is checked once a name is
		// filled in.
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入用户名", Ui.error(login, R.id.editUserName).toString());
		Ui.type(login, R.id.editUserName, "13800000002");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入密码", Ui.error(login, R.id.editPassword).toString());

		Ui.type(login, R.id.editPassword, "wrong");
		login.findViewById(R.id.btnLogin).performClick();
		Host.waitUntil("the server's message shows", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// No user is stored after a refused log-in; setUp signs out first, so this null refers to
		// this run alone.
		assertNull(Host.local());
	}
}
