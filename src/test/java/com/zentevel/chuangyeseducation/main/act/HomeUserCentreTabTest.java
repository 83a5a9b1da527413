/*
 * Tests the user-centre tab of the home screen. For a guest, it checks the log-in and register
 * entries and that each guarded link only shows a toast. For a signed-in user, it checks the name
 * and avatar from the server and that the advice dialog refuses empty text. It also checks the
 * new-message notice: the badge and notice sound shown when the tab opens, and the sound withheld
 * under do-not-disturb. The do-not-disturb value lives in the session, which outlives a test, so
 * it is set at the start and removed after each test. A MediaPlayer create listener records every
 * player so the tests can count the playing notice sounds and check that spent players are
 * released.
 */
package com.zentevel.chuangyeseducation.main.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static com.zentevel.chuangyeseducation.message.act.ChatActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garvovio.framework.cache.SessionManager;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.act.RegisterWithValidCodeAct;
import com.zentevel.chuangyeseducation.user.act.SettingsActivity;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The user centre tab through the home screen: guest, signed-in user, advice, the new-message notice. */
@RunWith(RobolectricTestRunner.class)
public class HomeUserCentreTabTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@After
	public void tearDown() {
		SessionManager.getSession().remove(RuntimeEnvironment.getApplication(), "DontDistyrb");   // the session outlives a test
	}

	@Test
	public void aGuestSeesLogInAndRegisterAndGuardedLinksAskToLogIn() throws Exception {
		// Makes sure the home screen opens for a guest whatever an earlier test left signed in.
		signOut();
		Activity home = Robolectric.buildActivity(NavHomeAct.class).setup().get();
		home.findViewById(R.id.btnMe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.frameNotLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.frameHadLogin).getVisibility());
		for (String link : List.of("我的点播", "我的收藏", "我的交流", "我的关注", "意见反馈")) {
			// Clears earlier toasts so each link's assertion only sees the toast it caused.
			ShadowToast.reset();
			press(home.getWindow().getDecorView(), link);
			assertEquals(link, "请登录后再继续操作", ShadowToast.getTextOfLatestToast());
			// A guarded link must start nothing, only show the toast.
			assertNull(link, shadowOf(home).getNextStartedActivity());
		}
		press(home.getWindow().getDecorView(), "登录");
		assertEquals(LoginAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		press(home.getWindow().getDecorView(), "注册");
		assertEquals(RegisterWithValidCodeAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUserSeesNameAndAvatarAndSendsAdviceButNotEmpty() throws Exception {
		UserBean u = newUser("13900000301", "pw");
		u.setNickName("小王");
		u.setUserImg("files/img/avatar.png");
		// The nickname and avatar are stored on the server, and sign-in then uses the server's
		// copy, so both values must come back from it.
		account(u);
		signIn(serverUser("13900000301", "pw"));

		Activity home = HomeMessagesTabTest.home("3");
		home.findViewById(R.id.btnMe).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.frameHadLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.frameNotLogin).getVisibility());
		assertEquals("小王", ((TextView) home.findViewById(R.id.txt_userName)).getText().toString());
		ImageView avatar = home.findViewById(R.id.img_userImg);
		waitUntil("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96);

		press(home.getWindow().getDecorView(), "意见反馈");
		Dialog advice = ShadowDialog.getLatestDialog();
		assertTrue(advice.isShowing());
		press(advice.getWindow().getDecorView(), "提交");
		// An empty submission only shows this prompt and leaves the dialog open.
		assertEquals("请输入您的意见或建议···", ShadowToast.getTextOfLatestToast());
		assertTrue(advice.isShowing());
		((EditText) advice.findViewById(R.id.editAdvice)).setText("希望多一些融资课程");
		press(advice.getWindow().getDecorView(), "提交");
		// The dialog closes only once the advice has been sent.
		waitUntil("sent", () -> !advice.isShowing());
		assertEquals("您的宝贵意见 已提交成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewMessageFlagGivesTheNoticeAndTheSoundUnlessDoNotDisturb() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		DataSource nothing = DataSource.toDataSource("nothing:");   // as TestCustomerApplication, keeping the players
		// Every player created from now on gets the dummy source and is kept in players, so sounds
		// and the release check can find it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			shadow.doSetDataSource(nothing);
			players.add(player);
		});
		// Do-not-disturb starts switched off for the first pass of the loop.
		SessionManager.getSession().putString(RuntimeEnvironment.getApplication(), "DontDistyrb", "false");
		UserBean me = user("13900000311", "小王"), li = user("13900000312", "老李");
		new MessageSrv().sendMessage("", "", "" + li.getUserId(), "" + me.getUserId(), "你好");
		// The first pass expects the sound and then switches do-not-disturb on in the settings
		// screen; the second pass expects silence.
		for (boolean quiet : new boolean[] { false, true }) {
			// Signed in again: the server flags the unread message.
			signIn(serverUser("13900000311", "pw"));
			assertEquals(1, local().getIsNewMessage());
			Activity home = HomeMessagesTabTest.home("4");
			View notice = home.findViewById(R.id.txtNewMsg);            // found before the tabs add rows of that id
			home.findViewById(R.id.btnMessage).performClick();           // the messages tab takes the notice down
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.INVISIBLE, notice.getVisibility());
			// The count of notice sounds playing before the user-centre tab is opened.
			long before = sounds(players);
			home.findViewById(R.id.btnMe).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, notice.getVisibility());
			// Under do-not-disturb the count must stay the same; otherwise a new notice sound must
			// be playing.
			assertEquals(quiet, sounds(players) == before);
			// Once the notice is shown, the local new-message flag is cleared.
			assertEquals(0, local().getIsNewMessage());
			if (!quiet) {
				// Once played (0.3 s), each notice sound's player, the home's and the user centre's, is released.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				for (MediaPlayer p : players)
					if (shadowOf(p).getSourceResId() == R.raw.fadein) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
				press(home.getWindow().getDecorView(), "设置");
				// Opens the settings screen that home started, where the do-not-disturb switch is
				// pressed for the second pass.
				SettingsActivity settings = follow(home, SettingsActivity.class);
				settings.findViewById(R.id.btnDontDisturb).performClick();
			}
		}
	}

	/** The notice sounds (raw.fadein) now playing. */
	static long sounds(List<MediaPlayer> players) {
		return players.stream().filter(p -> shadowOf(p).getSourceResId() == R.raw.fadein && p.isPlaying()).count();
	}
}
