/*
 * Checks that MoreTypeAct, handed the server's project tags under "projectTypeList" as
 * CommunionAct hands them, shows every tag in its grid in the server's order. It then checks that
 * a tap finishes the screen with RESULT_OK and the tapped ParamsBean under "paramBean". The rule
 * field gives the test a running server replacement for the category load.
 */
package com.zentevel.chuangyeseducation.communion.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.ParamsBean;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** MoreTypeAct shows the project tags CommunionAct hands it and gives the tapped one back. */
@RunWith(RobolectricTestRunner.class)
public class MoreTypeActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Test
	public void showsTheGivenProjectsAndReturnsThePickedOne() {
		// As CommunionAct does with the server's categories
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MoreTypeAct.class);
		// The cast selects the putExtra overload that takes a Serializable, which an ArrayList is
		// and a plain List is not.
		it.putExtra("projectTypeList", (ArrayList<ParamsBean>) new TopicSrv().loadAllCategory().getProject());
		MoreTypeAct act = Robolectric.buildActivity(MoreTypeAct.class, it).setup().get();

		GridView grid = act.findViewById(R.id.gridProject);
		// The looper is run before the grid's children are read, so the pending layout work has
		// put the rows in.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.txt)).getText().toString());
		}
		assertEquals(List.of("互联网", "餐饮", "教育", "农业", "电商", "文创"), shown);

		// Position 4 is the fifth row, 电商, whose bean carries id 5; the row view is passed as the
		// clicked view and 0 as the item id.
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		assertTrue(act.isFinishing());
		ShadowActivity sa = shadowOf(act);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		ParamsBean picked = (ParamsBean) sa.getResultIntent().getSerializableExtra("paramBean");
		assertEquals(5, picked.getId());
		assertEquals("电商", picked.getTitle());
	}
}
