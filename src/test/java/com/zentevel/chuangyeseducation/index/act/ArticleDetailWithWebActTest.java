/*
 * Opens the article page as the frontier list does, with tag "2" and the row also set as the
 * application's share bean. It checks the read count the server sends and the "收藏" label, that a
 * guest who taps collect is sent to LoginAct, that once signed in the tap collects the article on
 * the server and locks the label, and that sharing builds its title, text, links and image from
 * the row and the site's address.
 */
package com.zentevel.chuangyeseducation.index.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.act.LoginAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An article's page, opened from the frontier list as that list does (tag "2", the row shared). */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailWithWebActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Before
	public void setUp() {
		// The test must start as a guest, whatever an earlier test left in the session.
		Host.signOut();
	}

	@Test
	public void showsCountsCollectsAfterLoginAndShares() throws Exception {
		ArticleBean row = new ArticleBean();
		row.setId(4);
		row.setShortTitle("今年的创业新趋势");
		row.setContent("小团队、轻资产和细分市场。");
		row.setImgPatch("files/img/cover-blue.png");
		// The share bean is set before the screen opens, as the list sets it when a row is tapped.
		CustomerApplication.getInstance().setShareBean(row);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailWithWebAct.class)
				.putExtra("articleBean", row).putExtra("tag", "2");
		ArticleDetailWithWebAct act = Robolectric.buildActivity(ArticleDetailWithWebAct.class, intent).setup().get();
		TextView read = act.findViewById(R.id.txtNumOfRead);
		TextView collect = act.findViewById(R.id.txtNumOfCollect);
		// The count arrives from the server after the screen opens, so the test waits for the
		// exact text.
		Host.waitUntil("the read count", () -> read.getText().toString().equals("阅读 : 46"));
		assertEquals("收藏", collect.getText().toString());

		// A guest is sent to log in first.
		collect.performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		// The user is signed in while the screen stays open; the second tap finds the user without
		// a restart.
		Host.signedIn("13900000021", "pw");
		collect.performClick();
		Host.waitUntil("the collected state", () -> collect.getText().toString().equals("已收藏"));
		// Once collected, the label no longer takes taps, so the article cannot be collected
		// twice.
		assertFalse(collect.isClickable());
		// The server now holds exactly one collected article for the user, the one with id 4.
		List<?> collected = new IndexSrv().loadArticleWithCollect("1", "2").getList();
		assertEquals(1, collected.size());
		assertEquals(4, ((ArticleBean) collected.get(0)).getId());

		act.findViewById(R.id.btnShare).performClick();
		OnekeyShare share = OnekeyShare.getLastShown();
		// Both the title link and the link carry article id 4; the image URL is the site's base
		// followed by the row's imgPatch.
		String link = "http://www.site.example/audioCourse/front/articleAct.htm?&operate=joinArticle&articleId=4&tag=1";
		assertEquals("今年的创业新趋势", share.getTitle());
		assertEquals("小团队、轻资产和细分市场。", share.getText());
		assertEquals(link, share.getTitleUrl());
		assertEquals(link, share.getUrl());
		assertEquals("http://www.site.example/audioCourse/files/img/cover-blue.png", share.getImageUrl());
	}
}
