/*
 * Runs SettingsActivity against the test server: the version label, the do-not-disturb toggle kept
 * across a new screen, logging out, and the update check. The update check compares the installed
 * 1.0 with the version the server reports, which the test raises through the server.appVersion
 * system property.
 */
package com.zentevel.chuangyeseducation.user.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.utils.SDCardUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings: the version, do-not-disturb, the update check and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreSettingsTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@After
	public void tearDown() {
		// Cleared after each test so that a raised version cannot make a later test see an update
		// offer.
		System.clearProperty("server.appVersion");
	}

	@Test
	public void versionShownDoNotDisturbKeptAndLogOut() throws Exception {
		signedIn("13900000011", "pw");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("版本号:1.0", ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());
		ToggleButton quiet = (ToggleButton) settings.findViewById(R.id.btnDontDisturb);
		assertFalse(quiet.isChecked());
		quiet.performClick();

		// A new screen has to read the toggle back, which shows the setting was kept and not just
		// drawn.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.btnDontDisturb)).isChecked());
		press(again.getWindow().getDecorView(), "退出登录");
		assertTrue(again.isFinishing());
		// Logging out drops the locally kept user.
		assertNull(local());
	}

	@Test
	public void updateCheckSaysLatestOrDownloadsAndRefusesAnUnsignedFile() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		press(settings.getWindow().getDecorView(), "检查更新");
		waitUntil("the same version says so", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// 1.1 is newer than the 1.0 in the version label, so this check offers an update instead
		// of the latest-version toast.
		System.setProperty("server.appVersion", "1.1");
		press(settings.getWindow().getDecorView(), "检查更新");
		waitUntil("a newer version is offered", () -> latestPopup() != null && latestPopup().isShowing());
		PopupWindow offer = latestPopup();
		assertNotNull(find(offer.getContentView(), "发现新版本，是否更新？"));
		press(offer.getContentView(), "立即更新");
		assertFalse(offer.isShowing());

		// The download ends in the failure toast, no update.apk is left at the update path, and no
		// activity is started to install it.
		waitUntil("the download is refused", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(SDCardUtil.createUpdateAppPath(), "update.apk").exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
