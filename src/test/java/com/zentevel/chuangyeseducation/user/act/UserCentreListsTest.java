/*
 * Checks the user centre's list screens against the test server: collected audio, the three
 * collection tabs under one ViewPager, and the user's own topics and replies. Each test first puts
 * data on the server through IndexSrv, TopicSrv or the UserCentreSteps helpers. It then builds the
 * activity and reads rows back with rows and views, polling with waitUntil while requests are
 * answered. The paging checks rely on a first page of 20 collections or 10 topics, and on a reload
 * after a pause or a tab switch going back to page one.
 */
package com.zentevel.chuangyeseducation.user.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static com.zentevel.chuangyeseducation.user.act.UserCentreSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.syrezo.pulltorefresh.WidgetsTest;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;
import com.zentevel.chuangyeseducation.index.act.ArticleByCategoryActTest;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.Function;

import server.Content;

/** My audio, my collections (three tabs), my topics (deleting the checked ones) and my replies. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreListsTest {
	/**
	 * Row readers passed to rows: collections and audio are compared by short title, topics by
	 * content.
	 */
	static final Function<ArticleBean, String> TITLE = ArticleBean::getShortTitle;
	static final Function<TopicInfoBean, String> CONTENT = TopicInfoBean::getContent;
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		shadowOf(Looper.getMainLooper()).idle();   // the device's location fix reaches the application
	}

	@Test
	public void myAudioListsWhatWasListenedTo() throws Exception {
		signedIn("13900000021", "pw");
		// collectAudio records the id for the signed-in user; the order asserted below is the
		// order in which the server lists them.
		new IndexSrv().collectAudio("2");
		new IndexSrv().collectAudio("11");
		MyAttentionAudioAct audio = Robolectric.buildActivity(MyAttentionAudioAct.class).setup().get();
		View list = audio.findViewById(R.id.fragment);
		waitUntil("the audio is listed", () -> rows(list, TITLE).size() == 2);
		assertEquals(List.of("带好第一个团队", "天使轮怎么谈"), rows(list, TITLE));
	}

	@Test
	public void myCollectionsShowEachKindInItsTab() throws Exception {
		signedIn("13900000022", "pw");
		IndexSrv index = new IndexSrv();
		// The first argument is the kind. The loop below expects kind n alone in tab n-1, so kind
		// 3 is the events tab at index 2.
		index.focusArticle("1", "2");
		index.focusArticle("2", "5");
		index.focusArticle("3", "7");
		ActivityController<MyCollectFrameAct> opened = Robolectric.buildActivity(MyCollectFrameAct.class).setup();
		MyCollectFrameAct collect = opened.get();
		ViewPager pager = (ViewPager) collect.findViewById(R.id.viewpager);
		RadioGroup tabs = (RadioGroup) collect.findViewById(R.id.navGroup);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
		String[] expected = { "天使轮怎么谈", "县城里的新生意", "三月创业沙龙" };
		// The pager starts on item 0, so walking from the last tab back makes every click move it
		// to a new page.
		for (int i = 2; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			assertEquals(i, pager.getCurrentItem());
			Fragment page = pages.getItem(i);
			waitUntil("tab " + i + " lists its collection", () -> rows(page.getView(), TITLE).size() == 1);
			assertEquals(expected[i], rows(page.getView(), TITLE).get(0));
		}
		// A pull down on the events reloads the first page: the one collected since shows too.
		index.focusArticle("3", "8");
		tabs.getChildAt(2).performClick();
		View events = pages.getItem(2).getView();
		// A drag at x 100 from y 100 down to y 400 is a pull down, which reloads from page one and
		// so brings in article 8.
		WidgetsTest.drag(events.findViewById(R.id.expandableListView), 100, 100, 100, 400);
		waitUntil("both events are listed", () -> rows(events, TITLE).size() == 2);
		// 25 more: a pull up adds page 2; back from a detail, page 1 (20) again, no row twice.
		Content.articles(server.get(), "3", "往期", 25);
		for (int i = 1; i <= 25; i++) index.focusArticle("3", String.valueOf(3000 + i));
		ArticleByCategoryActTest.pullUp(events.findViewById(R.id.expandableListView));
		waitUntil("page 2", () -> rows(events, TITLE).size() == 9);
		// Pause then resume is what coming back from a detail does to this activity. The reload
		// replaces the list with page 1, giving 20 rows instead of 9 plus 20.
		opened.pause().resume();
		waitUntil("page 1 again", () -> rows(events, TITLE).size() == 20);
	}

	@Test
	public void myTopicsDeleteTheCheckedOnesAndMyRepliesListWhatIAnswered() throws Exception {
		UserBean other = signedIn("13900000023", "pw");
		// The other user's topic gets a comment from me below, which is what makes it the single
		// row under my replies.
		int theirs = topic(other, "谁有餐饮项目？");
		UserBean me = signedIn("13900000024", "pw");
		// Posted 1 to 8, the topics come back newest first, as the next assertion shows.
		for (int i = 1; i <= 8; i++) topic(me, "话题" + i);
		comment(me, theirs, "我有");

		MyCommunionFrameAct mine = Robolectric.buildActivity(MyCommunionFrameAct.class).setup().get();
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) mine.findViewById(R.id.viewpager)).getAdapter();
		View topics = pages.getItem(0).getView();
		waitUntil("my topics are listed", () -> rows(topics, CONTENT).size() == 8);
		assertEquals(List.of("话题8", "话题7", "话题6", "话题5", "话题4", "话题3", "话题2", "话题1"), rows(topics, CONTENT));
		// One's own topics show no follow, comment or message controls.
		assertTrue(views(topics, v -> v.isShown() && List.of(R.id.txtNumOfCollect, R.id.txtNumOfPinglun, R.id.btnMessage).contains(v.getId())).isEmpty());
		// views returns the boxes in drawing order, so the first two tick 话题8 and 话题7, the two
		// missing afterwards.
		List<View> boxes = views(topics, v -> v.getId() == R.id.cbxCheck);
		boxes.get(0).performClick();
		boxes.get(1).performClick();
		topics.findViewById(R.id.delete).performClick();
		waitUntil("the checked ones are gone", () -> rows(topics, CONTENT).size() == 6);
		assertEquals(List.of("话题6", "话题5", "话题4", "话题3", "话题2", "话题1"), rows(topics, CONTENT));
		// The deletion is checked on the server as well as on screen.
		assertEquals(6, new TopicSrv().loadTopicByMine("1", "116.4", "39.9").getList().size());
		// The ticks went with the deleted topics: the rows drawn again are not ticked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(views(topics, v -> v.getId() == R.id.cbxCheck && ((CheckBox) v).isChecked()).isEmpty());

		// 全选 marks every topic, also those not drawn: 删除 removes them all.
		topics.findViewById(R.id.txtDesc).performClick();
		topics.findViewById(R.id.delete).performClick();
		waitUntil("all are gone", () -> rows(topics, CONTENT).isEmpty());
		assertEquals(0, new TopicSrv().loadTopicByMine("1", "116.4", "39.9").getList().size());

		((RadioGroup) mine.findViewById(R.id.navGroup)).getChildAt(1).performClick();
		// Tab 1 holds the replies: only the other user's topic was commented on, so it is the one
		// row.
		View replies = pages.getItem(1).getView();
		waitUntil("my replies are listed", () -> rows(replies, CONTENT).size() == 1);
		assertEquals("谁有餐饮项目？", rows(replies, CONTENT).get(0));
	}

	@Test
	@Config(qualifiers = "h1600dp")
	public void myTopicsPageReloadFromTheFirstAndLongPostsOpenEachOnItsOwn() throws Exception {
		UserBean me = signedIn("13900000025", "pw");
		int[] ids = new int[13];
		// Topics 11 and 12 get 200 extra characters so their text folds. Newest first and 10 to a
		// page, page 1 runs from 长12 down to 话题3.
		for (int i = 1; i <= 12; i++) ids[i] = topic(me, (i > 10 ? "长" : "话题") + i + (i > 10 ? "a".repeat(200) : ""));
		// Five comments each on 长12 and 话题10, enough for each to show a load-more button for its
		// comments.
		for (int i = 0; i < 5; i++) {
			comment(me, ids[12], "评" + i);
			comment(me, ids[10], "评" + i);
		}
		MyCommunionFrameAct mine;
		View topics;
		synchronized (ReflectionHelpers.getField(server.get(), "store")) {   // the server answers only after these taps
			mine = Robolectric.buildActivity(MyCommunionFrameAct.class).setup().get();
			topics = ((FragmentStatePagerAdapter) ((ViewPager) mine.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
			// 全选 and 删除 before the list has come: nothing to tick or delete yet.
			topics.findViewById(R.id.txtDesc).performClick();
			topics.findViewById(R.id.txtDesc).performClick();
			topics.findViewById(R.id.delete).performClick();
		}
		RadioGroup tabs = mine.findViewById(R.id.navGroup);
		// 10 of the 12 topics, 长12 down to 话题3; 话题2 and 话题1 wait for the next page.
		waitUntil("the first page", () -> rows(topics, CONTENT).size() == 10);
		PullToRefreshExpandableListView list = topics.findViewById(R.id.expandableListView);
		// Selecting the last row puts the list at its end, where an upward drag loads the next
		// page instead of just scrolling.
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging from 80% to 20% of the list's height is a pull up.
		WidgetsTest.drag(list, 100, list.getHeight() * 0.8f, 100, list.getHeight() * 0.2f);
		waitUntil("the next page", () -> rows(topics, CONTENT).size() == 12);
		// Back from the other tab: the first page again.
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		waitUntil("the first page again", () -> rows(topics, CONTENT).size() == 10);
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Each long post opens on its own tap.
		List<View> texts = views(topics, v -> v.getId() == R.id.txtContent);
		// Both folded posts are tapped in turn. The second must open as well, and its text then
		// ends with the fold link.
		texts.get(0).performClick();
		texts.get(1).performClick();
		assertTrue(text(texts.get(1)).endsWith("[收起]"));
		// 长12's comments opened, then both deleted: the rows drawn again show the short posts as they are,
		// and 话题10, now first, with its comments not opened.
		views(topics, v -> v.getId() == R.id.btnLoadmore).get(0).performClick();
		List<View> boxes = views(topics, v -> v.getId() == R.id.cbxCheck);
		boxes.get(0).performClick();
		boxes.get(1).performClick();
		topics.findViewById(R.id.delete).performClick();
		waitUntil("the two are gone", () -> rows(topics, CONTENT).size() == 8);
		shadowOf(Looper.getMainLooper()).idle();
		// After the delete the rows are redrawn for other topics, and tapping each must leave
		// every one reading as a short 话题 post.
		for (View t : views(topics, v -> v.getId() == R.id.txtContent)) t.performClick();
		assertTrue(views(topics, v -> v.getId() == R.id.txtContent && !text(v).startsWith("话题")).isEmpty());
		assertEquals(1, views(topics, v -> v.getId() == R.id.btnLoadmore).size());
	}

	/**
	 * Text of a view expected to be a TextView; any other view throws ClassCastException.
	 */
	static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
