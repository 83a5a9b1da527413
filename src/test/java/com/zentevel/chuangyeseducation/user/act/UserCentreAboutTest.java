/*
 * Checks two user-centre screens filled from the server. The about screen shows the version and
 * loads a page that the test fetches itself to check its text. The lecturer screen shows the
 * server's text followed by three separately styled dots, plus the submission address as a mail
 * link.
 */
package com.zentevel.chuangyeseducation.user.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** About us, and becoming a lecturer: what the server says, shown with the version and jumping dots. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreAboutTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Test
	public void aboutShowsTheServersPageAndTheVersion() throws Exception {
		AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
		assertEquals("版本: V1.0", ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
		// The shadow WebView only records the address it was asked to load, so the page is fetched
		// over the network here to check what the server serves.
		String url = shadowOf((WebView) about.findViewById(R.id.webAboutWe)).getLastLoadedUrl();
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("音频课程"));
		}
	}

	@Test
	public void lecturerTextAndAddressComeFromTheServerWithJumpingDots() throws Exception {
		ToBeLecturerActivity lecturer = Robolectric.buildActivity(ToBeLecturerActivity.class).setup().get();
		TextView text = (TextView) lecturer.findViewById(R.id.txtToBeLecturer);
		TextView email = (TextView) lecturer.findViewById(R.id.txt_email_address);
		// The text arrives from the server after setup, so the test waits for it.
		waitUntil("the text is loaded", () -> text.length() > 0);
		String join = "欢迎有创业经验的老师加入讲师团队，请把个人简介和课程设想发到下面的邮箱。";
		assertEquals(join + "...", text.getText().toString());
		Spanned shown = (Spanned) text.getText();
		// For example, the spans that start past the server's text fall over the trailing "..."
		// and number three, one per dot.
		assertEquals(3, shown.getSpans(join.length(), shown.length(), CharacterStyle.class).length);
		assertEquals("投稿邮箱：lecturer@courses.example", email.getText().toString());

		// The address is a mail link; with no mail app on the device the screen says so and opens nothing.
		URLSpan[] link = ((Spanned) email.getText()).getSpans(0, email.length(), URLSpan.class);
		assertTrue(link[0].getURL(), link[0].getURL().startsWith("mailto:"));
		// No installed app handles a mailto link under Robolectric, so the click shows the
		// no-mail-app toast, and the next assertion finds that no activity was started.
		link[0].onClick(email);
		assertEquals("没有与邮件相关的程序···", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(lecturer).getNextStartedActivity());
	}
}
