/*
 * Drives the followed-topics screen against the test server. One user posts a topic and comments
 * on it, and a second user signs in and follows that topic through TopicOpt. MyAttentionTopicAct
 * is then opened as the follower, and each tap (follow, comment, reply, message) is checked by
 * polling with waitUntil for a toast or a reloaded row, because the server answers off the main
 * thread. The write helper fills and sends whichever popup was opened last, so it must come right
 * after the tap that opens one.
 */
package com.zentevel.chuangyeseducation.user.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static com.zentevel.chuangyeseducation.user.act.UserCentreSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garvovio.framework.net.NetWorkUtil;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.TopicOpt;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** My followed topics: follow, comment, reply to a comment and a private message to the author reach the server. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreFollowedTopicsTest {
	/**
	 * JUnit creates a new instance of this field for each test method, so every test gets its own
	 * ServerRule.
	 */
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		shadowOf(Looper.getMainLooper()).idle();   // the device's location fix reaches the application
	}

	@Test
	public void followCommentReplyAndMessageReachTheServer() throws Exception {
		UserBean author = signedIn("13900000031", "pw");
		int id = topic(author, "找合伙人做餐饮");
		comment(author, id, "欢迎联系");
		// The later sign-in is the one the screens act as, which is why the comment and reply
		// below carry this user's login name.
		UserBean me = signedIn("13900000032", "pw");
		// Code 0 is the success answer that UserCentreSteps also asserts; following here, before
		// the screen opens, is what puts the topic on the list.
		assertEquals(0, new TopicOpt().focusTopic(String.valueOf(me.getUserId()), String.valueOf(id)).getCode());

		MyAttentionTopicAct followed = Robolectric.buildActivity(MyAttentionTopicAct.class).setup().get();
		View list = followed.findViewById(R.id.fragment);
		waitUntil("the followed topic is listed", () -> rows(list, TopicInfoBean::getContent).size() == 1);

		// The topic is already followed, so the server's already-followed message is what proves
		// this tap reached it.
		list.findViewById(R.id.txtNumOfCollect).performClick();
		waitUntil("the server answers the follow", () -> "您已经关注过该话题".equals(ShadowToast.getTextOfLatestToast()));

		list.findViewById(R.id.txtNumOfPinglun).performClick();
		write("我也想做");
		// Rows read "login name:text"; the list reloads after sending, so the check waits for the
		// redrawn row.
		waitUntil("the comment shows on reload", () -> shows(list, "13900000032:我也想做"));

		ExpandableListView comments = ((PullToRefreshExpandableListView) list.findViewById(R.id.expandableListView)).getRefreshableView();
		// Group 0, child 0 is the author's comment under the only topic; its flat position is what
		// performItemClick needs to open the reply window.
		int first = comments.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		comments.performItemClick(new View(followed), first, 0);
		write("好的");
		// A reply is shown as "replier@replied-to:text", which ties it to the author's comment
		// rather than making it a new comment.
		waitUntil("the reply shows on reload", () -> shows(list, "13900000032@13900000031:好的"));

		list.findViewById(R.id.btnMessage).performClick();
		write("你好，想聊聊");
		waitUntil("the message is sent", () -> "私信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The author's message list is fetched directly from the server, so the message must have
		// been stored for the author, not only acknowledged by a toast.
		String inbox = NetWorkUtil.doPost("http://app.example/audioCourse/front/privateMessageAct.htm?&operate=showPrivateMessageList",
				Map.of("userId", String.valueOf(author.getUserId())));
		assertTrue(inbox, inbox.contains("你好，想聊聊"));
	}

	/**
	 * True if any TextView that views finds under root contains text as a substring.
	 */
	private static boolean shows(View root, String text) {
		return !views(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)).isEmpty();
	}

	/** Writes text in the comment window that is open, once it knows where the writer is, and sends it. */
	private static void write(String text) throws InterruptedException {
		// The popup opened most recently is taken, so write only works right after the tap that
		// opened the window.
		PopupWindow window = latestPopup();
		assertTrue(window.isShowing());
		View content = window.getContentView();
		shadowOf(Looper.getMainLooper()).idle();   // the location fix the open window asked for arrives
		// The send is made only once the location label has text, so a fix that never arrived
		// fails here instead of at the send.
		assertTrue(((TextView) content.findViewById(R.id.txtLocation)).length() > 0);
		((EditText) content.findViewById(R.id.editContent)).setText(text);
		content.findViewById(R.id.btnSend).performClick();
	}
}
