package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.TopicOpt;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

/** What the user centre's tests do as a user: sign in, wait, press, pick, follow the next screen. */
public final class UserCentreSteps {
	private UserCentreSteps() {
	}

	/** An account made on the server as the register screen makes it, then logged in as LoginAct keeps it. */
	public static UserBean signedIn(String phone, String password) {
		UserBean user = new UserBean();
		user.setLoginName(phone);
		user.setPwd(password);
		assertEquals(0, new LoginSrv().save(user).getCode());
		UserBean saved = serverUser(phone, password);
		LoginUtil.putUserBean(RuntimeEnvironment.getApplication(), saved);
		return saved;
	}

	/** The user as the server now holds it (null when the password is refused). */
	public static UserBean serverUser(String phone, String password) {
		BaseRequest<?> req = new LoginSrv().login(phone, password);
		return req.getCode() == 0 ? (UserBean) req.getObj() : null;
	}

	public static UserBean local() {
		return LoginUtil.getUserBean(RuntimeEnvironment.getApplication());
	}

	/** Lets the main looper run until done holds (at most ~5 s). */
	public static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Waits for the screen the app starts next, checks it is of type and brings it up with the app's intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		waitUntil("a screen is opened", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps the text under root that reads label: the click goes to it or the row holding it (android:onClick has no id). */
	public static void press(View root, String label) {
		View view = find(root, label);
		if (view == null) throw new AssertionError("no button " + label);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
	}

	public static View find(View root, String label) {
		List<View> found = views(root, v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The views under root (root too) that match, in screen order. */
	public static List<View> views(View root, Predicate<View> which) {
		List<View> out = new ArrayList<>();
		if (which.test(root)) out.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			out.addAll(views(((ViewGroup) root).getChildAt(i), which));
		return out;
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens a bottom picker with its button and picks the row that reads item. */
	public static void pick(View button, String item) {
		button.performClick();
		PopupWindow window = latestPopup();
		assertTrue(window.isShowing());
		ListView list = (ListView) window.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no choice " + item);
	}

	/** What the list under root shows, a row a group (articles, topics), as read by what. */
	public static <T> List<String> rows(View root, Function<T, String> what) {
		List<String> out = new ArrayList<>();
		if (root == null) return out;
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) root.findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = list.getRefreshableView().getExpandableListAdapter();
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) out.add(what.apply((T) adapter.getGroup(i)));
		return out;
	}

	/** A topic posted on the server as the publish screen posts it; its id. */
	public static int topic(UserBean author, String content) {
		TopicInfoBean bean = new TopicInfoBean();
		bean.setUserId(author.getUserId());
		bean.setContent(content);
		BaseRequest<TopicInfoBean> req = new TopicOpt().addTopic(bean);
		assertEquals(0, req.getCode());
		return req.getObj().getId();
	}

	/** A comment on a topic, made on the server as the topic list makes it. */
	public static void comment(UserBean by, int topicId, String content) {
		CommentBean bean = new CommentBean();
		bean.setUserId(by.getUserId());
		bean.setTopicInfoId(topicId);
		bean.setCommentType(1);
		bean.setContent(content);
		assertEquals(0, new TopicOpt().addComment(bean).getCode());
	}
}
