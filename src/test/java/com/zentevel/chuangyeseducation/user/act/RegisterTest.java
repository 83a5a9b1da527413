/*
 * Walks through the registration screens in order against the test server. The number screen asks
 * for an SMS code, then come the code-and-password screen and the profile screen, and the log-in
 * screen logs the new account in. The second test covers a number already taken, a mistyped code,
 * and an SMS request made while the server is down.
 */
package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering: number, SMS code and password, profile, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		Host.signOut();
	}

	/**
	 * Types the number, ticks the agreement box and presses 获取验证码, then returns without waiting
	 * for the server's answer.
	 */
	private RegisterWithValidCodeAct numberScreen(String phone) {
		RegisterWithValidCodeAct screen = Robolectric.buildActivity(RegisterWithValidCodeAct.class).setup().get();
		Ui.type(screen, R.id.editMobile, phone);
		((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
		Host.press(screen.getWindow().getDecorView(), "获取验证码");
		return screen;
	}

	@Test
	public void registerEndsLoggedIn() throws Exception {
		RegisterWithValidCodeAct number = numberScreen("13800000011");
		Host.press(number.getWindow().getDecorView(), "用户服务协议");
		UserServiceProtocolAct protocol = Host.follow(number, UserServiceProtocolAct.class);
		// The protocol screen's WebView is pointed at the server's help page, and the test checks
		// that exact address.
		assertEquals("http://courses.example/audioCourse/admin/helpAct.htm?operate=help",
				shadowOf((WebView) protocol.findViewById(R.id.txtContent)).getLastLoadedUrl());

		// The code-and-password screen is the one the number screen started after the server
		// accepted the number.
		RegisterWithPasswordAct code = Host.follow(number, RegisterWithPasswordAct.class);
		Ui.type(code, R.id.editValidCode, Ui.smsCode(code));
		Ui.type(code, R.id.editPassword, "pw1");
		Host.press(code.getWindow().getDecorView(), "下一步");

		RegisterWithInfoAct info = Host.follow(code, RegisterWithInfoAct.class);
		Ui.type(info, R.id.editNickName, "小明");
		// The picked labels become numbers in the stored profile: 50岁以上 gives age 50, and 女 gives
		// gender 1, as asserted below.
		Host.pick(info.findViewById(R.id.txtAge), "50岁以上");
		Host.pick(info.findViewById(R.id.txtGendar), "女");
		Host.press(info.getWindow().getDecorView(), "完成注册");

		LoginAct login = Host.follow(info, LoginAct.class);
		Ui.loggedInAs("13800000011");
		// The log-in screen closes itself once it has signed in, after the stored user already
		// matches.
		Host.waitUntil("the log-in screen closes", login::isFinishing);
		UserBean user = Host.local();
		assertEquals("小明", user.getNickName());
		assertEquals(50, user.getAge());
		assertEquals(1, user.getGender());
	}

	@Test
	public void takenNumberAndWrongCodeAreRefused() throws Exception {
		Host.account(Host.newUser("13800000012", "pw"));
		RegisterWithValidCodeAct taken = numberScreen("13800000012");
		Host.waitUntil("the number is refused", () -> Ui.error(taken, R.id.editMobile) != null);
		assertEquals("该手机号已注册", Ui.error(taken, R.id.editMobile).toString());
		// A taken number starts no next screen.
		assertNull(shadowOf(taken).getNextStartedActivity());

		RegisterWithPasswordAct code = Host.follow(numberScreen("13800000013"), RegisterWithPasswordAct.class);
		String sent = Ui.smsCode(code);
		// The typed code is always different from the one sent. For example, if 123456 was sent,
		// 654321 is typed; otherwise 123456 is typed.
		Ui.type(code, R.id.editValidCode, sent.equals("123456") ? "654321" : "123456");
		Ui.type(code, R.id.editPassword, "pw");
		Host.press(code.getWindow().getDecorView(), "下一步");
		// The code is checked on the press itself, so the error is read without waiting and the
		// screen stays open.
		assertEquals("请输入正确的验证码", Ui.error(code, R.id.editValidCode).toString());
		assertFalse(code.isFinishing());

		// No network when the code is asked for: the failure is told, and no code (0 neither) passes.
		RegisterWithValidCodeAct offline = numberScreen("13800000014");
		// The server is stopped only after the number has been accepted and the next screen
		// started, so only the SMS request fails.
		Host.waitUntil("the number is accepted", () -> shadowOf(offline).peekNextStartedActivity() != null);
		Host.stopServer(server.get());
		RegisterWithPasswordAct none = Host.follow(offline, RegisterWithPasswordAct.class);
		Host.waitUntil("the failure is told", () -> "验证码发送失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		Ui.type(none, R.id.editValidCode, "0");
		Ui.type(none, R.id.editPassword, "pw");
		Host.press(none.getWindow().getDecorView(), "下一步");
		// The same error as for a mistyped code, so nothing gets past the code check when no code
		// was sent.
		assertEquals("请输入正确的验证码", Ui.error(none, R.id.editValidCode).toString());
	}
}
