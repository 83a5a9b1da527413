package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.Constants;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Signing in with WeChat: WeChat's answer reaches WXEntryActivity, then LoginAct signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class WXLoginTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		// Constants.resp is static and would carry a WeChat answer from one test into the next.
		Host.signOut();
		Constants.resp = null;
	}

	/** WeChat answers the sign-in with code: its callback screen takes it and closes, and the log-in screen comes back. */
	private LoginAct weChatAnswers(String code) {
		Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("code", code);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// The callback screen closes as soon as it has taken the answer.
		assertTrue(entry.isFinishing());
		// A freshly set-up log-in screen stands for the one coming back, and it picks up the
		// stored answer.
		return Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	@Test
	public void withoutWeChatTheButtonSaysSo() {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.btnWXlogin).performClick();
		// No WeChat is installed here. The button says so and stores no answer.
		assertEquals("请先安装微信···", ShadowToast.getTextOfLatestToast());
		assertNull(Constants.resp);
	}

	@Test
	public void aSlowServerLeavesTheScreenUpAndNoNetworkIsTold() throws Exception {
		// The server answers only once the log-in screen is up: the screen does not wait for it.
		LoginAct slow;
		// Holding the server's store keeps it from answering until the log-in screen is up.
		synchronized (ReflectionHelpers.getField(server.get(), "store")) {
			slow = weChatAnswers("code-2");
		}
		// Once the server answers, the screen still moves on to the profile screen.
		Host.follow(slow, WXUserInfoActivity.class);
		// No network: the failure is told and the waiting dialog goes.
		Host.stopServer(server.get());
		weChatAnswers("code-3");
		Host.waitUntil("the failure is told", () -> "网络异常 请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		// The waiting dialog shown during the request must be gone after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newWeChatUserCompletesTheProfileAndIsLoggedInNextTime() throws Exception {
		// Declined (errCode -2, no code): the log-in screen comes back with nothing to sign in with.
		Intent declined = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("errCode", -2);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, declined).setup().get().isFinishing());
		Robolectric.buildActivity(LoginAct.class).setup();
		// With no code, no sign-in starts, so no waiting dialog is ever shown.
		assertNull(ShadowDialog.getLatestDialog());

		LoginAct login = weChatAnswers("code-1");
		WXUserInfoActivity profile = Host.follow(login, WXUserInfoActivity.class);
		// The log-in screen closes when it hands over to the profile screen.
		assertTrue(login.isFinishing());
		UserBean wx = (UserBean) profile.getIntent().getSerializableExtra("userBean");
		assertTrue(wx.getLoginName().startsWith("wx"));
		Ui.type(profile, R.id.editMobile, "13800000031");
		Host.pick((Button) profile.findViewById(R.id.txtAge), "30");
		Host.pick((Button) profile.findViewById(R.id.txtGendar), "男");
		// A picked avatar (its uploaded path) replaces WeChat's picture in the saved profile.
		profile.findViewById(R.id.imgUpload).performClick();
		Intent upload = shadowOf(profile).getNextStartedActivityForResult().intent;
		// Stands for the upload screen's result, which carries the stored path in "url".
		shadowOf(profile).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("url", "files/img/avatar.png"));
		Host.press(profile.getWindow().getDecorView(), "确认");
		assertTrue(profile.isFinishing());
		// The user is kept locally as soon as 确认 is pressed. The server's save is awaited through
		// its toast.
		assertEquals(wx.getUserId(), Host.local().getUserId());
		assertEquals("files/img/avatar.png", Host.local().getUserImg());
		Host.waitUntil("the server saved the profile", () -> ("欢迎您，" + wx.getNickName()).equals(ShadowToast.getTextOfLatestToast()));

		// Signing in again, the server's user has an age: no profile screen, straight to logged in.
		Host.signOut();
		LoginAct again = weChatAnswers("code-1");
		Host.waitUntil("logged in", () -> Host.local() != null && again.isFinishing());
		assertEquals(wx.getUserId(), Host.local().getUserId());
		// The age and gender saved with the profile ("男" is 0) come back from the server on the
		// next sign-in.
		assertEquals(30, Host.local().getAge());
		assertEquals(0, Host.local().getGender());
	}
}
