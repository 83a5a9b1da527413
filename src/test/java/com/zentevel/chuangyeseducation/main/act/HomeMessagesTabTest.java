/*
 * Tests the messages tab of the home screen against the test server: the private-message
 * conversations, swipe-to-delete, the bulletins and the log-in prompts a guest gets. Data is
 * seeded through MessageSrv and checked afterwards through MessageSrv and BulletinSrv, so each
 * result is verified on the server as well as on screen. home waits for the unread badge, and the
 * tests only act once it is shown. rows flattens each list row into one string of its visible
 * texts, so a row can be compared as a plain string. isNew reads a bulletin's read state straight
 * from the server.
 */
package com.zentevel.chuangyeseducation.main.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static com.zentevel.chuangyeseducation.message.act.ChatActivityTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.syrezo.pulltorefresh.WidgetsTest;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.bean.BulletinBean;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.message.srv.BulletinSrv;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The messages tab through the home screen: conversations (swipe to delete) and bulletins. */
@RunWith(RobolectricTestRunner.class)
public class HomeMessagesTabTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	/** The home screen of the signed-in user once it has told the unread count (its sound, raw.fadein, known). */
	static Activity home(String unread) throws InterruptedException {
		// The notice sound's resource URI is registered with a duration of 500 before the home
		// screen is built, the same way the lesson URL is in CustomerApplicationTest.
		Host.knowAudio("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.fadein, 500);
		Activity home = Robolectric.buildActivity(NavHomeAct.class).setup().get();
		TextView badge = home.findViewById(R.id.txtNewMsg);
		// The caller passes the exact badge text expected; waitUntil polls until it appears or
		// fails.
		waitUntil("the unread count", () -> unread.equals(badge.getText().toString()));
		return home;
	}

	/** The rows a list shows, each as its texts by id. */
	static List<String> rows(ListView list, int... ids) {
		// Makes the list create its child views from the adapter, so getChildAt below returns the
		// rows.
		shadowOf(list).populateItems();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			for (int id : ids) {
				TextView t = list.getChildAt(i).findViewById(id);
				// A hidden view adds an empty text, and the separator is only written after the
				// first id.
				row.append(row.length() == 0 ? "" : " ").append(t.getVisibility() == View.VISIBLE ? t.getText() : "");
			}
			// Trimming drops the trailing space a hidden last view leaves: "线下活动 " becomes "线下活动".
			out.add(row.toString().trim());
		}
		return out;
	}

	/** The bulletin as the server now gives it to user: 1 new, 2 read. */
	static int isNew(UserBean user, int bulletinId) {
		// Reads page "1" of the user's bulletins, with the user id passed as a string.
		for (BulletinBean b : new BulletinSrv().getBulletinList("" + user.getUserId(), "1").getList())
			if (b.getBulletinId() == bulletinId) return b.getIsNew();
		// Thrown so that a missing bulletin fails the test instead of yielding a read state.
		throw new AssertionError("no bulletin " + bulletinId);
	}

	@Test
	public void oneRowAConversationSwipeDeletesItAndAGuestIsAskedToLogIn() throws Exception {
		UserBean me = user("13900000201", "小王"), li = user("13900000202", "老李"), zhang = user("13900000203", "老张");
		MessageSrv srv = new MessageSrv();
		// An empty first argument starts a new conversation; the one below passes the
		// conversation's parent id, so the reply joins li's thread.
		srv.sendMessage("", "", "" + li.getUserId(), "" + me.getUserId(), "你好");
		srv.sendMessage("", "", "" + zhang.getUserId(), "" + me.getUserId(), "在吗");
		signIn(me);
		// The test relies on li's conversation being second in this list, behind zhang's.
		PrivateMessageBean withLi = srv.getPrivateMessageList("1").getList().get(1);
		srv.sendMessage("" + withLi.getParentId(), "", "" + me.getUserId(), "" + li.getUserId(), "收到");

		Activity home = home("5");
		home.findViewById(R.id.btnMessage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(home.getWindow().getDecorView(), "私信").performClick();
		ListView list = home.findViewById(R.id.listView);
		// As a user must: swiped once the tab's reload ("正在刷新消息...") is answered and its dialog gone.
		waitUntil("the conversations", () -> !ShadowDialog.getLatestDialog().isShowing()
				&& list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The reply is now the latest text in li's conversation, which is listed first.
		assertEquals(List.of("老李 收到", "老张 在吗"), rows(list, R.id.txtUserName, R.id.txtContent));

		// A point 5 pixels inside the first row; the left-to-right drag across nearly the whole
		// width is the swipe that deletes it.
		float y = list.getChildAt(0).getTop() + 5;
		WidgetsTest.drag(list, 10, y, list.getWidth() - 10, y);
		waitUntil("the row is gone", () -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("老张 在吗"), rows(list, R.id.txtUserName, R.id.txtContent));
		// Checked on the server from both sides: me keeps only zhang's conversation, and li has
		// none left.
		assertEquals(1, srv.getPrivateMessageList("1").getList().size());
		signIn(li);
		assertEquals(0, srv.getPrivateMessageList("1").getList().size());

		signOut();
		// A fresh home screen after signing out, so no signed-in state carries over.
		Activity guest = Robolectric.buildActivity(NavHomeAct.class).setup().get();
		guest.findViewById(R.id.btnMessage).performClick();
		waitUntil("asked to log in", () -> "查看私信请先登录!".equals(ShadowToast.getTextOfLatestToast()));
		find(guest.getWindow().getDecorView(), "公告").performClick();
		waitUntil("asked to log in", () -> "请登录后再查看".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bulletinsLoadPageOnPullAndOpenOneMarksItRead() throws Exception {
		UserBean me = user("13900000211", "小王");
		signIn(me);
		Activity home = home("3");
		home.findViewById(R.id.btnMessage).performClick();     // more unread bulletins than messages: bulletins first
		// The second list may not exist until its page is added, so it is checked for null first.
		waitUntil("the bulletins", () -> home.findViewById(R.id.listView2) != null
				&& ((ListView) home.findViewById(R.id.listView2)).getAdapter().getCount() == 3);
		ListView list = home.findViewById(R.id.listView2);
		assertEquals(List.of("线下活动 新", "课程更新 新", "欢迎使用 新"), rows(list, R.id.txtTitle, R.id.txtNewMsg));

		// Opened: shown in the dialog and read on the server at once; closing it by back leaves the row as it was.
		list.performItemClick(list.getChildAt(0), 0, 0);
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("线下活动", dialog.getTitleText());
		// The dialog shows the content wrapped in newlines.
		assertEquals("\n三月创业沙龙开始报名。\n", dialog.getContentText());
		// The server marks the bulletin read while the row still shows 新, as the next line checks.
		waitUntil("read on the server", () -> isNew(me, 3) == 2);
		dialog.cancel();
		assertEquals(List.of("线下活动 新", "课程更新 新", "欢迎使用 新"), rows(list, R.id.txtTitle, R.id.txtNewMsg));

		// Pulled down: page 1 again from the server; pulled up: page 2 (nothing more) is added.
		View pull = home.findViewById(R.id.refresh_view);
		// Dragging downwards reloads page 1; the first row loses 新 because the server now reports
		// it as read.
		WidgetsTest.drag(pull, 100, 100, 100, 400);
		waitUntil("reloaded", () -> rows(list, R.id.txtTitle, R.id.txtNewMsg).equals(List.of("线下活动", "课程更新 新", "欢迎使用 新")));
		// Lets delayed work from the refresh finish before the opposite drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		WidgetsTest.drag(pull, 100, 400, 100, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of("线下活动", "课程更新 新", "欢迎使用 新"), rows(list, R.id.txtTitle, R.id.txtNewMsg));

		list.performItemClick(list.getChildAt(1), 1, 0);
		press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
		// Closed with its button rather than by back, the dialog updates the row at once.
		assertEquals(List.of("线下活动", "课程更新", "欢迎使用 新"), rows(list, R.id.txtTitle, R.id.txtNewMsg));
		waitUntil("read on the server", () -> isNew(me, 2) == 2);
		// Bulletin 1 was never opened, so it stays new (1).
		assertEquals(1, isNew(me, 1));
	}
}
