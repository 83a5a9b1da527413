/*
 * Drives publishing a topic from start to end against the server replacement. A signed-in user
 * picks a project tag and a category tag on SelectCategoryAct, which refuses to go on until both
 * are chosen, then PublishTopicAct fills in a location, refuses empty text and sends the text. The
 * stored topic is read back from the server to check its text, author, tags, city and distance.
 * Last, with the server stopped, the tag screen still demands a project tag.
 */
package com.zentevel.chuangyeseducation.communion.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Publishing a topic: SelectCategoryAct picks the tags, PublishTopicAct sends the located text. */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	/**
	 * Passes the row's own view and its position, with 0 as the item id.
	 */
	static void clickItem(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, 0);
	}

	@Test
	public void pickTagsWriteAndSendListsTheLocatedTopic() throws Exception {
		UserBean user = Host.signedIn("13900000011", "pw");

		SelectCategoryAct select = Robolectric.buildActivity(SelectCategoryAct.class).setup().get();
		GridView project = select.findViewById(R.id.gridProject);
		GridView type = select.findViewById(R.id.gridType);
		// The tags come from the server after the screen opens, so the test waits until both grids
		// hold their six rows.
		Host.waitUntil("the tags", () -> project.getChildCount() == 6 && type.getChildCount() == 6);
		select.findViewById(R.id.btnSubmit).performClick();
		assertEquals("必须选择一个项目标签", ShadowToast.getTextOfLatestToast());
		clickItem(project, 2);                                    // 教育 (id 3)
		select.findViewById(R.id.btnSubmit).performClick();
		assertEquals("必须选择一个类别标签", ShadowToast.getTextOfLatestToast());
		clickItem(type, 1);                                       // 找投资 (id 2)
		select.findViewById(R.id.btnSubmit).performClick();
		// The intent SelectCategoryAct starts carries the chosen tags, so PublishTopicAct is built
		// from that same intent.
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(PublishTopicAct.class.getName(), next.getComponent().getClassName());
		assertTrue(select.isFinishing());

		PublishTopicAct publish = Robolectric.buildActivity(PublishTopicAct.class, next).setup().get();
		TextView location = publish.findViewById(R.id.txtLocation);
		// The address is filled in after the screen opens, so the test waits for any text before
		// comparing it.
		Host.waitUntil("the location", () -> location.getText().length() > 0);
		assertEquals("北京市北京市东城区长安街", location.getText().toString());
		publish.findViewById(R.id.other).performClick();          // 发送
		assertEquals("说说内容不得为空", ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.editContent)).setText("  找一位做教育的合伙人  ");
		publish.findViewById(R.id.other).performClick();
		Host.waitUntil("the screen closes", publish::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		List<TopicInfoBean> topics = new TopicSrv().loadTopicByLastest("1", "116.3975", "39.9087", null, null).getList();
		TopicInfoBean t = topics.get(0);
		assertEquals("找一位做教育的合伙人", t.getContent());
		assertEquals(user.getUserId(), t.getUserId());
		assertEquals("教育", t.getCategory1());
		assertEquals("找投资", t.getCategory2());
		assertEquals("北京", t.getMemo());
		assertEquals(0, t.getDistance(), 1);

		// Stopping the server points the proxy at port 1, so no tags load and both grids stay
		// empty; submitting must still show the project-tag toast.
		Host.stopServer(server.get());                             // no tags come: submitting still asks for one
		select = Robolectric.buildActivity(SelectCategoryAct.class).setup().get();
		select.findViewById(R.id.btnSubmit).performClick();
		assertEquals("必须选择一个项目标签", ShadowToast.getTextOfLatestToast());
	}
}
