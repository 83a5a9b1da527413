/*
 * Opens ArticleByCategoryAct for category 1 as the index grid does, with the bean under
 * "typeBean". It checks that the title comes from the bean, that the server's two articles for the
 * category are listed in order, that pulling up for page 2 adds no row and repeats none, and that
 * tapping a row starts HotDetailAct with that row's article under "articleBean".
 */
package com.zentevel.chuangyeseducation.index.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;
import com.syrezo.pulltorefresh.WidgetsTest;
import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.bean.CategoryBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category's article list, opened from the index grid with the category in "typeBean". */
@RunWith(RobolectricTestRunner.class)
public class ArticleByCategoryActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	/** A finger pulling the list up from its end. */
	public static void pullUp(View view) {
		WidgetsTest.slide(view, 100, 300, 100, 50);
	}

	@Test
	public void listsTheCategorysArticlesPullsTheNextPageAndOpensOne() throws Exception {
		CategoryBean cb = new CategoryBean();
		cb.setId(1);
		cb.setTitle("创业入门");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleByCategoryAct.class).putExtra("typeBean", cb);
		ArticleByCategoryAct act = Robolectric.buildActivity(ArticleByCategoryAct.class, intent).setup().get();
		assertEquals("创业入门", ((TextView) act.findViewById(R.id.txtTitle)).getText().toString());

		PullToRefreshExpandableListView ptr = act.findViewById(R.id.expandableListView);
		ExpandableListView list = ptr.getRefreshableView();
		// The articles arrive from the server after the screen opens, so the test waits for both
		// groups.
		Host.waitUntil("the category's articles", () -> list.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("商业计划书怎么写", ((ArticleBean) list.getExpandableListAdapter().getGroup(0)).getShortTitle());
		assertEquals("第一次创业前要想清楚的事", ((ArticleBean) list.getExpandableListAdapter().getGroup(1)).getShortTitle());

		// The next page (2) is empty: the two rows stay, none twice.
		pullUp(ptr);
		// A positive scroll offset shows the pull took hold; the wait for 0 then covers loading
		// page 2 and the list springing back.
		assertEquals(true, ptr.getScrollY() > 0);
		Host.waitUntil("the end of the pull", () -> ptr.getScrollY() == 0);
		// An empty page leaves the count at 2, so a page is not appended twice and the first
		// page's rows are not added again.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		list.performItemClick(list.getChildAt(1), 1, 0);
		// The tap only queues the start of the next screen, which the shadow hands back here
		// without running it.
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals(HotDetailAct.class.getName(), started.getComponent().getClassName());
		assertEquals(1, ((ArticleBean) started.getSerializableExtra("articleBean")).getId());
	}
}
