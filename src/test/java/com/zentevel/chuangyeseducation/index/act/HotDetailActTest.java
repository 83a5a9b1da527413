package com.zentevel.chuangyeseducation.index.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.service.MusicService;
import com.zentevel.chuangyeseducation.user.act.LoginAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The audio detail, opened from a list with the row's article in "articleBean". */
@RunWith(RobolectricTestRunner.class)
public class HotDetailActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		Host.signOut();
		// 65000 ms is what shows as 01分05秒 below.
		Host.knowAudio("http://course-host.example/audioCourse/files/audio/lesson-tone.wav", 65000);
		// The cover spins while the lesson plays: frames come as the clock moves (Host.waitUntil), not
		// at each idle, whose frames would move the clock on until the lesson had played through.
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).idle(); // the application gets MusicService's binder
	}

	static ActivityController<HotDetailAct> open(int id, String title) {
		ArticleBean row = new ArticleBean();
		row.setId(id);
		row.setShortTitle(title);
		row.setImgPatch("files/img/cover-orange.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotDetailAct.class).putExtra("articleBean", row);
		return Robolectric.buildActivity(HotDetailAct.class, intent).setup();
	}

	/** The related list, once the screen has put it in. */
	static ExpandableListAdapter related(HotDetailAct act) {
		PullToRefreshExpandableListView list = act.findViewById(R.id.expandableListView);
		// Null until the screen has put the list in.
		return list == null ? null : list.getRefreshableView().getExpandableListAdapter();
	}

	@Test
	public void showsTheDetailPlaysPausesCollectsAndListsRelated() throws Exception {
		// Sent to the background before the server answers (its state saved), the screen takes the answer and shows it on return.
		ActivityController<HotDetailAct> opened;
		// Holding the lock on the server's store keeps the first answer back until the screen is
		// stopped and its state saved.
		synchronized (ReflectionHelpers.getField(server.get(), "store")) {
			opened = open(1, "第一次创业前要想清楚的事");
			opened.pause().stop().saveInstanceState(new Bundle());
		}
		HotDetailAct act = opened.get();
		TextView heard = act.findViewById(R.id.numOfListenning);
		TextView collect = act.findViewById(R.id.txtCollect);
		// The answer is taken while the screen is stopped.
		Host.waitUntil("the visit count", () -> heard.getText().toString().equals("13"));
		// Brought back to the foreground: the detail must still be shown.
		opened.restart().resume();
		assertEquals("未收藏", collect.getText().toString());
		assertEquals("从想法到行动：先验证需求，再谈产品。", ((TextView) act.findViewById(R.id.txtContent)).getText().toString());
		// 65000 ms is 1 min 5 s.
		assertEquals("01分05秒", ((TextView) act.findViewById(R.id.txtTime)).getText().toString());

		// Related: the other article of its category.
		Host.waitUntil("the related list", () -> related(act) != null && related(act).getGroupCount() == 1);
		// Article 12 is the other article of the category.
		assertEquals(12, ((ArticleBean) related(act).getGroup(0)).getId());

		collect.performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// Signed in directly; the LoginAct started above is never run.
		Host.signedIn("13900000011", "pw");

		// Play pauses and resumes the lesson; the server keeps it among what the user listened to.
		MusicService music = CustomerApplication.getInstance().getMusicService();
		ImageButton play = act.findViewById(R.id.btnPlay);
		// The lesson starts playing when the screen opens.
		assertTrue(music.isPlay());
		play.performClick();
		assertFalse(music.isPlay());
		// While paused the button shows ic_stop, and while playing ic_play.
		assertEquals(R.drawable.ic_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
		play.performClick();
		assertTrue(music.isPlay());
		assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The listening record is stored asynchronously, so it is polled.
		Host.waitUntil("the listening record", () -> new IndexSrv().showMyAttention("1").getList().size() == 1);

		collect.performClick();
		Host.waitUntil("the collected state", () -> collect.getText().toString().equals("已收藏"));
		assertFalse(collect.isClickable());
		// 1 marks the article as collected on the server.
		assertEquals(1, new IndexSrv().showDetailWithArticle("1").getObj().getIsCollections());

		// Closed while the lesson plays on, the screen's cover turns no more.
		View cover = act.findViewById(R.id.imgPlay);
		// Destroying the screen does not stop MusicService, so the lesson keeps playing.
		opened.pause().stop().destroy();
		// Cleared, then 3 s pass: if the closed screen still restarted the spin, the animation
		// would be back.
		cover.clearAnimation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(cover.getAnimation());
	}
}
