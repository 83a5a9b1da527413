package com.zentevel.chuangyeseducation.message.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A private-message conversation through ChatActivity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
	/**
	 * Each test gets its own server replacement; server.get() is what Host.stopServer takes.
	 */
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();
	ActivityController<ChatActivity> controller;

	@After
	public void tearDown() {
		// The test itself sets controller to null once it has closed the screen, so back is not
		// pressed on a destroyed activity.
		if (controller != null) {
			// Going back is what stops the screen's 30-second poll.
			controller.get().onBackPressed();
		}
	}

	/** A user with a name, made on the server (password "pw"); the server's user. */
	public static UserBean user(String mobile, String name) {
		UserBean u = Host.newUser(mobile, "pw");
		u.setNickName(name);
		Host.account(u);
		// The server's copy is returned, so the user id is the one the server gave.
		return Host.serverUser(mobile, "pw");
	}

	/** The rows the conversation list shows, each as its text ("name : content"). */
	static List<String> rows(ListView list) {
		// Lays the rows out; without it the list has no children to read.
		shadowOf(list).populateItems();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			l.add(((TextView) list.getChildAt(i).findViewById(R.id.txtContent)).getText().toString());
		}
		return l;
	}

	static List<String> waitForRows(ListView list, int n) throws InterruptedException {
		// Waits on the adapter's count, which the load changes off the main thread, then reads the
		// laid-out rows.
		Host.waitUntil(n + " rows", () -> list.getAdapter().getCount() == n);
		return rows(list);
	}

	@Test
	public void conversationLoadsAndAReplyIsSentButNotAnEmptyOne() throws Exception {
		UserBean me = user("13900000071", "小王");
		UserBean other = user("13900000072", "老李");
		Host.signIn(me);
		MessageSrv srv = new MessageSrv();
		// Sent from other to me while me is signed in. The conversation shows other's name.
		srv.sendMessage("", "", String.valueOf(other.getUserId()), String.valueOf(me.getUserId()), "你好");
		// The row MessageFragment passes on a click: the conversation with the other side.
		PrivateMessageBean row = srv.getPrivateMessageList("1").getList().get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("messageBean", row);
		// Poll threads from earlier tests, so the one this screen starts can be told apart.
		Set<Thread> before = Host.threadsOf("ChatActivity$ThreadGO");
		controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		ChatActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.msgList);
		EditText edit = (EditText) activity.findViewById(R.id.editContent);

		assertEquals(List.of("老李 : 你好"), waitForRows(list, 1));

		activity.findViewById(R.id.sendMsg).performClick();
		// An empty reply is stopped at the field. The server holds 2 messages afterwards, not 3.
		assertEquals("回复内容不能为空", String.valueOf(edit.getError()));

		edit.setText("收到");
		activity.findViewById(R.id.sendMsg).performClick();
		assertEquals(List.of("老李 : 你好", "小王 : 收到"), waitForRows(list, 2));
		// A reply the server took empties the input and shows no toast.
		assertEquals("", edit.getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		// The reply is the user's own: shown on the right.
		assertEquals(0, list.getAdapter().getItemViewType(1));
		// The other side now holds it too.
		Host.signIn(other);
		// Read as the other side, through the conversation's parentId.
		List<PrivateMessageBean> held = srv.getMessages(String.valueOf(row.getParentId()), "").getList();
		assertEquals("收到", held.get(held.size() - 1).getContent());
		assertEquals(2, held.size());

		// A reply the server does not take stays in the input.
		Host.stopServer(server.get());
		edit.setText("再见");
		activity.findViewById(R.id.sendMsg).performClick();
		Host.waitUntil("the failure", () -> "回复失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		// The failed reply stays in the input so it can be sent again.
		assertEquals("再见", edit.getText().toString());
		// Closed by the title bar's back, the screen's poll ends with it.
		Thread poll = Host.threadsOf("ChatActivity$ThreadGO").stream().filter(t -> !before.contains(t)).findFirst().get();
		activity.findViewById(R.id.goback).performClick();
		controller.pause().stop().destroy();
		controller = null;
		// Bounded by 5 s, so a poll that never ends fails the assertion instead of hanging the
		// test.
		poll.join(5000);
		assertFalse(poll.isAlive());
	}
}
