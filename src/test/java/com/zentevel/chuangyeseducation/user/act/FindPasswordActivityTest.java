/*
 * Drives password recovery against the test server. A known number on the number screen leads to
 * the reset screen, where the SMS code and a new password lead to the log-in screen. Two failure
 * paths start on the reset screen with an account the server does not hold, once refused and once
 * offline, and both return to the number screen.
 */
package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding a password: number, SMS code and new password, then logged in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		Host.signOut();
	}

	/**
	 * Types the number and presses 下一步, then returns without waiting for the server, so callers
	 * wait for the field error or follow on to the next screen themselves.
	 */
	private FindPasswordActivity numberScreen(String phone) {
		FindPasswordActivity screen = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		Ui.type(screen, R.id.editMobile, phone);
		Host.press(screen.getWindow().getDecorView(), "下一步");
		return screen;
	}

	@Test
	public void unknownNumberIsRefusedAndAKnownOneSetsANewPassword() throws Exception {
		FindPasswordActivity unknown = numberScreen("13800000021");
		// The refusal arrives after the server answers, so the test waits for the error to be set
		// before reading it.
		Host.waitUntil("the number is refused", () -> Ui.error(unknown, R.id.editMobile) != null);
		assertEquals("用户名不存在", Ui.error(unknown, R.id.editMobile).toString());
		// No screen was started: a refused number keeps the user on the number screen.
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// The account is made with password "old" so that the end of this step can show the old
		// password stops working.
		Host.account(Host.newUser("13800000022", "old"));
		ResetPasswordActivity reset = Host.follow(numberScreen("13800000022"), ResetPasswordActivity.class);
		// Ui.smsCode waits for the "code sent" toast and then reads the code the screen holds, so
		// the typed code always matches.
		Ui.type(reset, R.id.editValidCode, Ui.smsCode(reset));
		Ui.type(reset, R.id.editPassword, "new");
		Host.press(reset.getWindow().getDecorView(), "确定");

		Host.follow(reset, LoginAct.class);
		Ui.loggedInAs("13800000022");
		// After the reset, logging in with the old password gets code 2 from the server.
		assertEquals(2, new LoginSrv().login("13800000022", "old").getCode());

		// The server refuses the reset itself (no such account): the failure, and the number screen again.
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("userBean", Host.newUser("13800000023", "pw"));
		// The user in "gone" is built by newUser but never given to Host.account, so the server
		// has no such account; the offline case reuses the same intent.
		ResetPasswordActivity refused = Robolectric.buildActivity(ResetPasswordActivity.class, gone).setup().get();
		Ui.type(refused, R.id.editValidCode, Ui.smsCode(refused));
		Ui.type(refused, R.id.editPassword, "new");
		Host.press(refused.getWindow().getDecorView(), "确定");
		Host.follow(refused, FindPasswordActivity.class);
		assertEquals("操作失败，请重试!", ShadowToast.getTextOfLatestToast());

		// No network when the new password is sent: the same failure, not a screen left waiting.
		ResetPasswordActivity offline = Robolectric.buildActivity(ResetPasswordActivity.class, gone).setup().get();
		Ui.type(offline, R.id.editValidCode, Ui.smsCode(offline));
		Ui.type(offline, R.id.editPassword, "new");
		// The server is stopped only after the SMS code has arrived, so only the final submit
		// fails.
		Host.stopServer(server.get());
		Host.press(offline.getWindow().getDecorView(), "确定");
		// Reaching the number screen is the check here: the screen does not stay stuck waiting for
		// an answer.
		Host.follow(offline, FindPasswordActivity.class);
	}
}
