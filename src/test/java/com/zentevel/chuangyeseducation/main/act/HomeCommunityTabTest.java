package com.zentevel.chuangyeseducation.main.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static com.zentevel.chuangyeseducation.user.act.UserCentreSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.syrezo.pulltorefresh.WidgetsTest;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.act.MoreTypeAct;
import com.zentevel.chuangyeseducation.communion.act.SelectCategoryAct;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.Content;

import java.util.ArrayList;
import java.util.List;

/** The community tab through the home screen: category grid, newest and nearby lists, filters, edit. */
@RunWith(RobolectricTestRunner.class)
public class HomeCommunityTabTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	/** The topics the shown list (newest or nearby) holds, by content. */
	static List<String> shown(Activity home) {
		// Each row of the visible list, given by its topic's content.
		return rows(visible(home), TopicInfoBean::getContent);
	}

	/** The list fragment's view the community tab now shows (newest or nearby). */
	static View visible(Activity home) {
		ViewGroup container = home.findViewById(R.id.container);
		// Only one list fragment in the container is visible at a time. The result is null with no
		// container or no visible child.
		for (int i = 0; container != null && i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) return container.getChildAt(i);
		}
		return null;
	}

	/** Waits until the shown list holds these topics, in this order, and its loading dialog is gone (a user waits for it). */
	static void lists(Activity home, String... topics) throws InterruptedException {
		List<String> want = List.of(topics);
		// Idling first makes sure a tab click's load is sent before the wait starts.
		shadowOf(Looper.getMainLooper()).idle();   // a tab switch done, and its load sent
		try {
			waitUntil("the list shows " + want, () -> want.equals(shown(home)) && !ShadowDialog.getLatestDialog().isShowing());
		} catch (AssertionError e) {
			// On a timeout, comparing again reports the wanted and the shown lists side by side.
			assertEquals(want, shown(home));
		}
	}

	static List<String> texts(GridView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++)
			out.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtLabel)).getText().toString());
		return out;
	}

	@Test
	public void gridListsFiltersRefreshAndEdit() throws Exception {
		UserBean author = signedIn("13900000101", "pw");
		// The nine F topics are older than A, B and C. A page holds ten, so F2 and F1 come only
		// with the next page.
		for (int i = 1; i <= 9; i++) topic(author, "F" + i);
		topic(author, "A", 3, 1, 121.47, 31.23);     // Shanghai, 教育 / 找合伙人
		topic(author, "B", 1, 2, 116.40, 39.91);     // Beijing, 互联网 / 找投资
		topic(author, "C", 2, 1, 117.20, 39.13);     // Tianjin, 餐饮 / 找合伙人
		signOut();

		ActivityController<NavHomeAct> screen = Robolectric.buildActivity(NavHomeAct.class).setup();
		Activity home = screen.get();
		CustomerApplication.mLocation = null;   // no fix yet: the tab asks for one and lists once it comes
		home.findViewById(R.id.btnCommunion).performClick();
		((NavHomeAct) home).getSupportFragmentManager().executePendingTransactions();
		// The loading dialog is cancelled so the refresh and the tab click both happen before any
		// fix.
		ShadowDialog.getLatestDialog().cancel();                       // not waiting: refresh and a tab before the fix
		home.findViewById(R.id.btnRefresh).performClick();
		home.findViewById(R.id.btnNewest).performClick();
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		GridView grid = ((View) home.findViewById(R.id.container).getParent()).findViewById(R.id.gridView);
		assertEquals(List.of("找合伙人", "找投资", "求经验", "找项目", "闲聊", "更多"), texts(grid));

		home.findViewById(R.id.btnNear).performClick();
		// Nearby puts B first, then C, then A; the F topics follow, newest first.
		lists(home, "B", "C", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		grid.performItemClick(grid.getChildAt(0), 0, 0);               // 找合伙人
		// Only A and C are 找合伙人.
		lists(home, "C", "A");
		home.findViewById(R.id.btnNewest).performClick();
		// The grid's filter carries over to the other tab.
		lists(home, "C", "A");
		// Back drops the filter, and the full list returns.
		home.findViewById(R.id.btnBack).performClick();
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		home.findViewById(R.id.btnNear).performClick();
		lists(home, "B", "C", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");

		grid.performItemClick(grid.getChildAt(5), 5, 0);                // 更多
		// The more-types screen is started for a result, and the test delivers that result by
		// hand.
		Intent more = shadowOf(home).getNextStartedActivityForResult().intent;
		MoreTypeAct moreTypes = Robolectric.buildActivity(MoreTypeAct.class, more).setup().get();
		GridView projects = moreTypes.findViewById(R.id.gridProject);
		projects.performItemClick(projects.getChildAt(2), 2, 0);       // 教育
		shadowOf(home).receiveResult(more, Activity.RESULT_OK, shadowOf(moreTypes).getResultIntent());
		lists(home, "A");
		// A filter from the more-types screen hides the grid until back is pressed.
		assertEquals(View.GONE, grid.getVisibility());
		home.findViewById(R.id.btnNewest).performClick();
		lists(home, "A");
		home.findViewById(R.id.btnBack).performClick();
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		assertEquals(View.VISIBLE, grid.getVisibility());

		// Pull up at the end: the next page is added; refresh starts again from the first.
		PullToRefreshExpandableListView list = visible(home).findViewById(R.id.expandableListView);
		// Selecting the last row makes the upward drag count as a pull at the end of the list.
		list.getRefreshableView().setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		WidgetsTest.drag(list, 100, list.getHeight() * 0.8f, 100, list.getHeight() * 0.2f);
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3", "F2", "F1");
		home.findViewById(R.id.btnRefresh).performClick();
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		// Any later full load starts from the first page too: after paging, the other tab and back.
		list.getRefreshableView().setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		WidgetsTest.drag(list, 100, list.getHeight() * 0.8f, 100, list.getHeight() * 0.2f);
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3", "F2", "F1");
		home.findViewById(R.id.btnNear).performClick();
		home.findViewById(R.id.btnNewest).performClick();
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");

		home.findViewById(R.id.btnEdit).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		signIn(author);
		grid.performItemClick(grid.getChildAt(0), 0, 0);               // 找合伙人
		lists(home, "C", "A");
		home.findViewById(R.id.btnEdit).performClick();
		assertEquals(SelectCategoryAct.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Back from publishing, as back does: the grid shows and neither list keeps the filter.
		screen.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, grid.getVisibility());
		lists(home, "C", "B", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		home.findViewById(R.id.btnNear).performClick();
		lists(home, "B", "C", "A", "F9", "F8", "F7", "F6", "F5", "F4", "F3");
		// A filter picked in the more-types screen later stays when the home shows again.
		grid.performItemClick(grid.getChildAt(5), 5, 0);
		more = shadowOf(home).getNextStartedActivityForResult().intent;
		moreTypes = Robolectric.buildActivity(MoreTypeAct.class, more).setup().get();
		projects = moreTypes.findViewById(R.id.gridProject);
		projects.performItemClick(projects.getChildAt(2), 2, 0);       // 教育
		// The result arrives between start and resume, as Android delivers it on return.
		screen.pause().stop().restart().start();
		shadowOf(home).receiveResult(more, Activity.RESULT_OK, shadowOf(moreTypes).getResultIntent());
		screen.resume();
		lists(home, "A");
		assertEquals(View.GONE, grid.getVisibility());
	}

	/** Three categories on the server; two topics with five comments each; a long topic above short ones, scrolled past. */
	@Test
	public void blankCellsThreeCommentsShownAndReusedRows() throws Exception {
		// Only three categories exist, so the grid's cells 3 and 4 are blank.
		Content.topicCategories(server.get(), 3);
		UserBean author = signedIn("13900000102", "pw");
		for (int i = 1; i <= 6; i++) topic(author, "S" + i);
		// 250 characters, well over the 200 that marks a short topic below.
		String longText = "长".repeat(250);
		topic(author, longText);
		for (String t : List.of("N", "M")) {
			int id = topic(author, t);
			for (int i = 1; i <= 5; i++) comment(author, id, "c" + i);
		}
		Activity home = Robolectric.buildActivity(NavHomeAct.class).setup().get();
		home.findViewById(R.id.btnCommunion).performClick();
		lists(home, "M", "N", longText, "S6", "S5", "S4", "S3", "S2", "S1");
		GridView grid = ((View) home.findViewById(R.id.container).getParent()).findViewById(R.id.gridView);
		assertEquals(List.of("找合伙人", "找投资", "求经验", "", "", "更多"), texts(grid));
		grid.performItemClick(grid.getChildAt(3), 3, 0);               // a blank cell: nothing happens
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Each shows three comments and a row for more; all of M's once asked, N's still three.
		PullToRefreshExpandableListView list = visible(home).findViewById(R.id.expandableListView);
		ExpandableListView rows = list.getRefreshableView();
		// Nine topics, plus four child rows each for M and N: three comments and a 查看更多评论 row.
		assertEquals(9 + 4 + 4, rows.getCount());
		// Selecting M's fourth child row lays it out so press can find its text.
		rows.setSelectedChild(0, 3, true);
		shadowOf(Looper.getMainLooper()).idle();
		press(list, "查看更多评论");
		// M now shows all five comments and no more row: 9 + 5 + 4.
		assertEquals(9 + 5 + 4, rows.getCount());
		// The long topic's row is reused for short ones further down: a tap on their text keeps it.
		for (int k = 0; k < 4; k++) {
			WidgetsTest.drag(list, 100, list.getHeight() * 0.8f, 100, list.getHeight() * 0.2f);
			// Texts under 200 characters are short topics, possibly in a row the long topic held
			// before.
			for (View v : views(list, x -> x.getId() == R.id.txtContent && ((TextView) x).length() < 200)) {
				String was = ((TextView) v).getText().toString();
				v.performClick();
				assertEquals(was, ((TextView) v).getText().toString());
			}
		}
	}
}
