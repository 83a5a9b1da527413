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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/** Registering: number, SMS code and password, profile, then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	AppServer server;

	@Before
	public void setUp() {
		server = Host.startServer();
		Ui.logOut();
	}

	@After
	public void tearDown() {
		Host.stopServer(server);
	}

	private RegisterWithValidCodeAct numberScreen(String phone) {
		RegisterWithValidCodeAct screen = Robolectric.buildActivity(RegisterWithValidCodeAct.class).setup().get();
		Ui.type(screen, R.id.editMobile, phone);
		((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
		Ui.press(screen, "获取验证码");
		return screen;
	}

	@Test
	public void registerEndsLoggedIn() throws Exception {
		RegisterWithValidCodeAct number = numberScreen("13800000011");
		Ui.press(number, "用户服务协议");
		UserServiceProtocolAct protocol = Ui.follow(number, UserServiceProtocolAct.class);
		assertEquals("http://courses.example/audioCourse/admin/helpAct.htm?operate=help",
				shadowOf((WebView) protocol.findViewById(R.id.txtContent)).getLastLoadedUrl());

		RegisterWithPasswordAct code = Ui.follow(number, RegisterWithPasswordAct.class);
		Ui.type(code, R.id.editValidCode, Ui.smsCode(code));
		Ui.type(code, R.id.editPassword, "pw1");
		Ui.press(code, "下一步");

		RegisterWithInfoAct info = Ui.follow(code, RegisterWithInfoAct.class);
		Ui.type(info, R.id.editNickName, "小明");
		Ui.pick(info.findViewById(R.id.txtAge), "50岁以上");
		Ui.pick(info.findViewById(R.id.txtGendar), "女");
		Ui.press(info, "完成注册");

		LoginAct login = Ui.follow(info, LoginAct.class);
		Ui.loggedInAs("13800000011");
		Ui.waitUntil("the log-in screen closes", login::isFinishing);
		UserBean user = Ui.loggedIn();
		assertEquals("小明", user.getNickName());
		assertEquals(50, user.getAge());
		assertEquals(1, user.getGender());
	}

	@Test
	public void takenNumberAndWrongCodeAreRefused() throws Exception {
		Ui.account("13800000012", "pw");
		RegisterWithValidCodeAct taken = numberScreen("13800000012");
		Ui.waitUntil("the number is refused", () -> Ui.error(taken, R.id.editMobile) != null);
		assertEquals("该手机号已注册", Ui.error(taken, R.id.editMobile).toString());
		assertNull(shadowOf(taken).getNextStartedActivity());

		RegisterWithPasswordAct code = Ui.follow(numberScreen("13800000013"), RegisterWithPasswordAct.class);
		String sent = Ui.smsCode(code);
		Ui.type(code, R.id.editValidCode, sent.equals("123456") ? "654321" : "123456");
		Ui.type(code, R.id.editPassword, "pw");
		Ui.press(code, "下一步");
		assertEquals("请输入正确的验证码", Ui.error(code, R.id.editValidCode).toString());
		assertFalse(code.isFinishing());
	}
}
