/*
 * These Robolectric tests drive widgets with synthetic finger drags. They cover a pull-to-refresh
 * expandable list, a PullToRefreshLayout wrapping a PullableListView, row removal by swiping in
 * SlideCutListView, and MyViewPager with an UnderlinePageIndicator. Each callback appends to
 * calls, and the test itself is the layout's refresh listener. drag runs the main looper after the
 * gesture so posted animations and callbacks finish before assertions.
 */
package com.syrezo.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import com.syrezo.view.viewpager.UnderlinePageIndicator;
import com.zentevel.chuangyeseducation.utils.PullToRefreshLayout;
import com.zentevel.chuangyeseducation.utils.PullableListView;
import com.zentevel.chuangyeseducation.view.MyViewPager;
import com.zentevel.chuangyeseducation.view.SlideCutListView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh activity and an empty
	 * calls list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<>();

	private <V extends View> V show(V view) {
		activity.setContentView(view);
		// Running the looper lays the view out, giving it a size before any drag.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/** A finger drag in ten moves, 10 ms apart; then the main looper runs what it set off. */
	public static void drag(View view, float x0, float y0, float x1, float y1) {
		slide(view, x0, y0, x1, y1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The finger drag alone: what it sets off is left on the main looper. */
	public static void slide(View view, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// The move steps are evenly spaced: from y 400 to 100 they go 370, 340, … 100, ten ms
			// apart, and UP comes at 110 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	public void onRefresh(PullToRefreshLayout layout) {
		calls.add("refresh");
	}
	public void onLoadMore(PullToRefreshLayout layout) {
		calls.add("more");
	}

	@Test
	public void pullUpAtBottomRefreshesOnlyInEndMode() {
		PullToRefreshExpandableListView ptr = new PullToRefreshExpandableListView(activity);
		// The three groups have no children, so the list shows just three rows.
		List<Map<String, String>> noChildren = List.of();
		ptr.getRefreshableView().setAdapter(new SimpleExpandableListAdapter(activity,
				Collections.nCopies(3, Map.of("name", "group")), android.R.layout.simple_expandable_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 }, Collections.nCopies(3, noChildren),
				android.R.layout.simple_list_item_1, new String[0], new int[0]));
		ptr.setOnRefreshListener(refreshView -> calls.add("refresh"));
		show(ptr);
		ptr.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// An upward pull does nothing in pull-down mode. In PULL_FROM_END the same drag refreshes,
		// and the view stays scrolled to hold the footer open.
		drag(ptr, 100, 400, 100, 100);
		assertEquals(0, calls.size());
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(ptr, 100, 400, 100, 100);
		assertEquals(1, calls.size());
		assertTrue(ptr.getScrollY() > 0);
		ptr.onRefreshComplete();
		// The scroll is back at 0 right after onRefreshComplete, with no looper run.
		assertEquals(0, ptr.getScrollY());
	}

	@Test
	public void pullToRefreshLayoutRefreshesAtTopAndLoadsMoreAtBottom() {
		PullToRefreshLayout layout = new PullToRefreshLayout(activity);
		PullableListView list = new PullableListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// The layout's children are, in order, a header, the list and a footer.
		layout.addView(new TextView(activity));
		layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(new TextView(activity));
		layout.setOnRefreshListener(this);
		show(layout);
		// A downward drag with the first row fully shown makes canPullDown true and triggers
		// refresh.
		drag(layout, 100, 100, 100, 400);
		assertEquals(List.of("refresh"), calls);
		layout.refreshFinish(PullToRefreshLayout.SUCCEED);
		// One second of idle time lets the layout scroll back after the refresh finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, layout.getScrollY());
		// Both rows fit on screen, so the last one is fully shown, canPullUp holds, and an upward
		// drag loads more.
		drag(layout, 100, 400, 100, 100);
		assertEquals(List.of("refresh", "more"), calls);
	}

	@Test
	public void horizontalSwipeRemovesTheRow() {
		SlideCutListView list = show(new SlideCutListView(activity));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setRemoveListener(position -> calls.add("remove " + position));
		shadowOf(Looper.getMainLooper()).idle();
		// The touch point is five px inside row 1.
		float y = list.getChildAt(1).getTop() + 5;
		// The vertical distance grows thirty times faster than the horizontal, so it passes the
		// touch slop first. The slide is then blocked, and nothing is removed.
		drag(list, 10, y, 20, y + 300);
		assertEquals(0, calls.size());
		// A level drag across nearly the whole width goes past a third of it, so position 1 is
		// removed.
		drag(list, 10, y, list.getWidth() - 10, y);
		assertEquals(List.of("remove 1"), calls);
	}

	@Test
	public void indicatorForwardsPageChangesAndPagerSwipesOnlyWhenScrollable() {
		MyViewPager pager = new MyViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 3;
			}
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				container.addView(page);
				return page;
			}
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		show(pager);
		UnderlinePageIndicator indicator = new UnderlinePageIndicator(activity);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				calls.add("page " + position);
			}
		});
		pager.setScrollble(false);
		// While swiping is off, a 290 px right-to-left drag leaves page 0. Once swiping is on, the
		// same drag reaches page 1.
		drag(pager, 300, 100, 10, 100);
		assertEquals(0, pager.getCurrentItem());
		pager.setScrollble(true);
		drag(pager, 300, 100, 10, 100);
		assertEquals(1, pager.getCurrentItem());
		indicator.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
		// The indicator's listener heard both the swipe to page 1 and its own setCurrentItem(2),
		// so it forwards the pager's page changes.
		assertEquals(List.of("page 1", "page 2"), calls);
	}
}
