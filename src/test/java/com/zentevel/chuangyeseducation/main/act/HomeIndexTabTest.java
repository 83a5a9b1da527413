package com.zentevel.chuangyeseducation.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.syrezo.pulltorefresh.WidgetsTest;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.act.ArticleByCategoryAct;
import com.zentevel.chuangyeseducation.index.act.ArticleByCategoryActTest;
import com.zentevel.chuangyeseducation.index.act.ArticleDetailWithWebAct;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.bean.CategoryBean;
import com.zentevel.chuangyeseducation.view.ReleaseDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import server.Content;

/** The index tab through the home screen: the top page, and the hot audio, frontier and events pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeIndexTabTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		// Every test starts as a guest.
		Host.signOut();
	}

	/** The titles of the rows the list shows. */
	static List<String> rows(PullToRefreshExpandableListView list) {
		return Host.rows(list, ArticleBean::getShortTitle);
	}

	static int bannerDotOn(LinearLayout dots) {
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.banner_on) return i;
		return -1;
	}

	@Test
	public void topPageShowsTheCategoriesTheSwitchingBannerAndTheTopList() throws Exception {
		ActivityController<NavHomeAct> opened = NavHomeActTest.opened();
		NavHomeAct home = opened.get();
		GridView grid = home.findViewById(R.id.gridView);
		// The grid's adapter is set only once the server's categories arrive.
		Host.waitUntil("the category grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		List<String> categories = new ArrayList<>();
		for (int i = 0; i < 4; i++) categories.add(((CategoryBean) grid.getAdapter().getItem(i)).getTitle());
		assertEquals(List.of("创业入门", "融资", "营销", "团队管理"), categories);
		PullToRefreshExpandableListView top = NavHomeActTest.list(home.findViewById(R.id.topListFragment));
		Host.waitUntil("the top list", () -> rows(top).size() == 2);
		assertEquals(List.of("商业计划书怎么写", "带好第一个团队"), rows(top));

		// The banner: the server's two pages, a dot each, turning every 5 s by themselves.
		View ads = home.findViewById(R.id.adsFragment);
		ViewPager banner = ads.findViewById(R.id.viewpager);
		LinearLayout dots = ads.findViewById(R.id.bottomPos);
		Host.waitUntil("the banner", () -> banner.getAdapter().getCount() == 2);
		assertEquals(2, dots.getChildCount());
		List<Integer> seen = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Each 5 s step turns the page; the lit dot must follow the page every time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals(banner.getCurrentItem(), bannerDotOn(dots));
			seen.add(banner.getCurrentItem());
		}
		assertTrue(seen.toString(), seen.contains(0) && seen.contains(1));
		// Banner pages are tagged by position.
		banner.findViewWithTag(1).performClick();
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleDetailWithWebAct.class.getName(), ad.getComponent().getClassName());
		assertEquals("春季课程上线", ((ArticleBean) ad.getSerializableExtra("articleBean")).getShortTitle());

		// A category opens its article list.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals(ArticleByCategoryAct.class.getName(), category.getComponent().getClassName());
		assertEquals("融资", ((CategoryBean) category.getSerializableExtra("typeBean")).getTitle());

		// Back out of the app, the banner turns no more.
		opened.pause().stop().destroy();
		int shown = banner.getCurrentItem();
		// Destroyed, the home no longer turns the banner, so 5 s more leave it on the same page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(shown, banner.getCurrentItem());
	}

	@Test
	public void hotFrontierAndEventPagesListPullTheNextPageAndSearch() throws Exception {
		String[][] pages = { // page, its tag, its newest article, a keyword and the one it finds
				{ "1", "1", "小预算做营销", "天使轮", "天使轮怎么谈" },
				{ "2", "2", "融资寒冬怎么过", "县城", "县城里的新生意" },
				{ "3", "3", "路演训练营", "沙龙", "三月创业沙龙" } };
		// Thirty older articles per tag, titled 往期<tag>-1 to 往期<tag>-30.
		for (String[] p : pages) Content.articles(server.get(), p[1], "往期" + p[1] + "-", 30);
		// One event is known by its day alone, as the server gives other articles' times.
		Content.releaseTime(server.get(), 8, "2024-03-27");
		ActivityController<NavHomeAct> opened = NavHomeActTest.opened();
		NavHomeAct home = opened.get();
		SearchView search = home.findViewById(R.id.editSearch);
		for (String[] p : pages) {
			int page = Integer.parseInt(p[0]);
			PullToRefreshExpandableListView list = NavHomeActTest.list(NavHomeActTest.indexPage(home, page));
			// Page 1 shows 30 rows. The rest are the server's own articles, 3 for tags 1 and 2 and
			// 2 for tag 3, so tag 1 ends with 33 rows, the last at index 32.
			int all = 30 + (p[1].equals("3") ? 2 : 3);
			Host.waitUntil("page 1 of tag " + p[1], () -> rows(list).size() == 30);
			assertEquals(p[2], rows(list).get(0));

			// Pulled up at its end, the list adds the next page.
			ExpandableListView view = list.getRefreshableView();
			// Row 29 is the last of page 1, so the pull-up asks for page 2.
			view.setSelection(29);
			shadowOf(Looper.getMainLooper()).idle();
			ArticleByCategoryActTest.pullUp(list);
			Host.waitUntil("page 2 of tag " + p[1], () -> rows(list).size() == all);
			assertEquals("往期" + p[1] + "-30", rows(list).get(all - 1));
			// Back from a row's detail, no row shows twice.
			opened.pause().resume();
			NavHomeActTest.indexPage(home, page);
			assertEquals(new HashSet<>(rows(list)).size(), rows(list).size());

			// The search bar searches the page shown: its results replace the list, all in one answer (past 20);
			// a search that finds nothing empties it and the blank view shows.
			search.setQuery("往期" + p[1] + "-", true);
			NavHomeActTest.indexPage(home, page);
			Host.waitUntil("the 30 results for 往期" + p[1], () -> rows(list).size() == 30);
			search.setQuery(p[3], true);
			Host.waitUntil("the results for " + p[3], () -> rows(list).equals(List.of(p[4])));
			search.setQuery("火星移民", true);
			Host.waitUntil("no results", () -> rows(list).isEmpty());
			assertEquals(View.VISIBLE, list.findViewById(R.id.blank_bg).getVisibility());
			// Pulled down, the list shows page 1 again.
			WidgetsTest.slide(list, 100, 50, 100, 300);
			NavHomeActTest.indexPage(home, page);
			assertEquals(30, rows(list).size());
			assertEquals(p[2], rows(list).get(0));
		}

		// The event known by its day alone shows that day.
		assertNotNull(Host.find(home.getWindow().getDecorView(), "2024-03-27"));

		// The events page's release button shows the release dialog, which its button closes.
		home.findViewById(R.id.release_event).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog instanceof ReleaseDialog);
		dialog.findViewById(R.id.sure_btn).performClick();
		assertFalse(dialog.isShowing());
	}
}
