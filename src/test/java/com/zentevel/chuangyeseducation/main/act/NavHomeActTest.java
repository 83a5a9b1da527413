package com.zentevel.chuangyeseducation.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.garvovio.framework.proxy.handler.AbstractInvocationHandler;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.act.CommunionAct;
import com.zentevel.chuangyeseducation.index.act.HotDetailAct;
import com.zentevel.chuangyeseducation.index.act.IndexFrameAct;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.message.act.MessageFrameAct;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.service.MusicService;
import com.zentevel.chuangyeseducation.user.act.UserCenterActivity;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The home screen (the launcher): its four tabs, the new-message badge and the play-control button. */
@RunWith(RobolectricTestRunner.class)
public class NavHomeActTest {
	/**
	 * Each test gets its own server replacement from this rule; server.get() is the handle
	 * Host.stopServer takes.
	 */
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		// Every test starts signed out, so no user left over from another test changes the badge
		// or the user tab.
		Host.signOut();
	}

	/**
	 * The home screen as the launcher opens it: right after the application starts, MusicService not yet bound. The
	 * binding answers once the home is created, as on a device, not only after the whole setup: a cold first one here
	 * can outlast the 2 s after which the play button's watcher first looks for the service.
	 */
	static ActivityController<NavHomeAct> opened() {
		ActivityController<NavHomeAct> home = Robolectric.buildActivity(NavHomeAct.class).create();
		// Delivers MusicService's binding, queued on the main looper by the creation, before
		// start() runs anything else.
		shadowOf(Looper.getMainLooper()).idle();
		return home.start().postCreate(null).resume().visible();
	}

	static NavHomeAct open() {
		return opened().get();
	}

	/** The tab pages the home screen shows now (added and not hidden). */
	static List<Class<?>> shownPages(NavHomeAct home) {
		List<Class<?>> out = new ArrayList<>();
		// Null entries are skipped. Only added, unhidden fragments in mainContainer count, so the
		// result lists exactly one page per tab.
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f != null && f.isAdded() && !f.isHidden() && f.getId() == R.id.mainContainer) out.add(f.getClass());
		return out;
	}

	/**
	 * Shows page i of the index tab (0 industry, 1 hot audio, 2 frontier, 3 events) as its bar does; its view, once its
	 * loads are answered (its service drops a call made while the same one is pending, as a user's too quick pull).
	 */
	static View indexPage(NavHomeAct home, int i) throws Exception {
		((RadioGroup) home.findViewById(R.id.navGroup)).getChildAt(i).performClick();
		// Runs the tab switch the click queued, so the pager already shows page i when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = home.findViewById(R.id.viewpager);
		Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
		// methodList holds the calls a service proxy still has pending. The method waits until
		// every such set on the page is empty.
		Field pending = AbstractInvocationHandler.class.getDeclaredField("methodList");
		pending.setAccessible(true);
		List<Set<?>> calls = new ArrayList<>();
		// Only the page class's own fields are searched, not those it inherits. Each field holding
		// a dynamic proxy counts as a service.
		for (Field f : page.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			Object service = f.get(page);
			if (service != null && Proxy.isProxyClass(service.getClass()))
				calls.add((Set<?>) pending.get(Proxy.getInvocationHandler(service)));
		}
		// With no proxy fields on the page, allMatch on an empty stream is true and this returns
		// at once.
		Host.waitUntil("the page's answers", () -> calls.stream().allMatch(Set::isEmpty));
		return page.getView();
	}

	static PullToRefreshExpandableListView list(View page) {
		return page.findViewById(R.id.expandableListView);
	}

	@Test
	public void opensOnTheIndexTabAndEachTabShowsItsPage() throws Exception {
		// Watcher threads from earlier tests, taken before opening, so that only the one this home
		// starts is counted later.
		Set<Thread> others = Host.threadsOf("NavHomeAct$ThreadGO");
		ActivityController<NavHomeAct> opened = opened();
		NavHomeAct home = opened.get();
		// Commits the first tab's fragment before the shown pages are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) home.findViewById(R.id.btnIndex)).isChecked());
		assertEquals(List.of(IndexFrameAct.class), shownPages(home));
		// The index tab comes last, so each click leaves the tab shown before it and the loop ends
		// where it began.
		int[] tabs = { R.id.btnCommunion, R.id.btnMessage, R.id.btnMe, R.id.btnIndex };
		Class<?>[] pages = { CommunionAct.class, MessageFrameAct.class, UserCenterActivity.class, IndexFrameAct.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(List.of(pages[i]), shownPages(home));
		}
		// Back from the community tab goes to the index tab, not out of the app.
		home.findViewById(R.id.btnCommunion).performClick();
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(home.isFinishing());
		assertEquals(List.of(IndexFrameAct.class), shownPages(home));

		// Back again leaves the app: the play button's watcher ends.
		Set<Thread> watcher = Host.threadsOf("NavHomeAct$ThreadGO");
		// Exactly one watcher is new to this home. Without the subtraction, those of earlier tests
		// would be counted.
		watcher.removeAll(others);
		assertEquals(1, watcher.size());
		home.onBackPressed();
		// The watcher is only checked after destroy, with a wait, because it ends on its own
		// thread.
		opened.pause().stop().destroy();
		Host.waitUntil("the watcher ends", () -> !watcher.iterator().next().isAlive());
	}

	@Test
	public void theBadgeShowsTheSignedInUsersNewMessages() throws Exception {
		UserBean me = Host.signedIn("13900000091", "pw");
		UserBean other = Host.signedIn("13900000092", "pw");
		// The message goes from other to me. me signs in again next, so the badge counts me's
		// messages.
		new MessageSrv().sendMessage("", "", String.valueOf(other.getUserId()), String.valueOf(me.getUserId()), "你好");
		Host.signIn(Host.serverUser("13900000091", "pw"));
		NavHomeAct home = open();
		TextView badge = home.findViewById(R.id.txtNewMsg);
		// One private message and the server's three bulletins, shown a moment after the start.
		Host.waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
		// 1 private message + 3 bulletins = 4.
		assertEquals("4", badge.getText().toString());
		// More bulletins than messages: the messages tab is told so, and opens again after another tab.
		for (int id : new int[] { R.id.btnMessage, R.id.btnIndex, R.id.btnMessage }) {
			home.findViewById(id).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Index in between: the messages tab opens a second time, not only once.
		assertEquals(List.of(MessageFrameAct.class), shownPages(home));
	}

	@Test
	public void whileAudioPlaysThePlayButtonOpensThePlayingArticle() throws Exception {
		// 65000 is above the 50000 ms the test later asks for, so the lesson is still playing
		// after 50 s of clock.
		Host.knowAudio("http://course-host.example/audioCourse/files/audio/lesson-tone.wav", 65000);
		NavHomeAct home = open();
		View play = home.findViewById(R.id.btnCtrl);
		play.performClick();
		// Before anything plays, the button only tells so and starts nothing.
		assertEquals("当前没有播放内容", ShadowToast.getTextOfLatestToast());

		// The hot audio page: its first row opens the lesson, which starts playing.
		ExpandableListView list = list(indexPage(home, 1)).getRefreshableView();
		// The list fills after the page's answer arrives, so the test waits for its three rows.
		Host.waitUntil("the hot audio list", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		ArticleBean row = (ArticleBean) list.getExpandableListAdapter().getGroup(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		// The detail's cover spins while the lesson plays: frames come as the clock moves (see HotDetailActTest).
		ShadowChoreographer.setPaused(true);
		Robolectric.buildActivity(HotDetailAct.class, detail).setup();
		MusicService music = CustomerApplication.getInstance().getMusicService();
		Host.waitUntil("the lesson plays", music::isPlay);
		// Moves the clock 50 s. Playback advances, and the button's 2 s checks get their turns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));

		// Back on the home screen, the button turns once it sees the lesson play (it looks every 2 s), and opens it.
		Host.waitUntil("the play button turns", () -> play.getAnimation() != null);
		play.performClick();
		Intent again = shadowOf(home).getNextStartedActivity();
		assertEquals(HotDetailAct.class.getName(), again.getComponent().getClassName());
		// The same article is reopened, matched by id, not by object.
		assertEquals(row.getId(), ((ArticleBean) again.getSerializableExtra("articleBean")).getId());
		// Opened again, the lesson keeps its place and plays on.
		HotDetailAct reopened = Robolectric.buildActivity(HotDetailAct.class, again).setup().get();
		Host.waitUntil("the detail", () -> reopened.getSupportFragmentManager().findFragmentById(R.id.container) != null);
		assertTrue(music.isPlay());
		// At least the 50 s the clock moved: reopening does not start the lesson over.
		assertTrue(music.getCurrentPosition() + " ms", music.getCurrentPosition() >= 50000);
	}
}
