/*
 * Exercises UserInfoActivity and the screens it leads to against the test server. Every change is
 * made through the UI and then checked in the locally kept user from local() and in the user
 * serverUser reads back for the login name and password. Nickname, age and gender are saved on the
 * profile screen itself. The avatar goes through UpdateImageAct, which asks UserUploadImgAct for a
 * picture by activity result. The password goes through ModifyPasswordActivity.
 */
package com.zentevel.chuangyeseducation.user.act;

import static com.zentevel.chuangyeseducation.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: nickname, age, gender, avatar and password, saved on the server and kept locally. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreProfileTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Test
	public void nicknameAgeAndGenderAreSavedAndKept() throws Exception {
		signedIn("13900000001", "pw");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Tapping the nickname frame lets the field be edited; after the save it is disabled
		// again, as checked below.
		info.findViewById(R.id.frameNickName).performClick();
		((EditText) info.findViewById(R.id.editNickName)).setText("老王");
		press(info.getWindow().getDecorView(), "保存昵称");
		// The save is answered asynchronously, so the local user is polled until it carries the
		// new nickname.
		waitUntil("the nickname is kept", () -> "老王".equals(local().getNickName()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(info.findViewById(R.id.editNickName).isEnabled());

		// pick chooses the entry with this label; the label "50岁以上" is kept as age 50, and "女" as
		// gender 1.
		pick(info.findViewById(R.id.frameAge), "50岁以上");
		waitUntil("the age is kept", () -> local().getAge() == 50);
		pick(info.findViewById(R.id.frameSex), "女");
		waitUntil("the gender is kept", () -> local().getGender() == 1);

		// Read back from the server, so the three fields are checked where they were saved and not
		// only locally.
		UserBean saved = serverUser("13900000001", "pw");
		assertEquals("老王", saved.getNickName());
		assertEquals(50, saved.getAge());
		assertEquals(1, saved.getGender());

		// A new screen has to show the saved values, turning age 50 back into its label.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("老王", ((EditText) again.findViewById(R.id.editNickName)).getText().toString());
		assertEquals("50岁以上", ((TextView) again.findViewById(R.id.txtAge)).getText().toString());
		assertEquals("女", ((TextView) again.findViewById(R.id.txtSex)).getText().toString());
	}

	@Test
	public void avatarIsUploadedAndSaved() throws Exception {
		signedIn("13900000002", "pw");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.img_UserImg).performClick();
		// The avatar tap closes this screen and starts UpdateImageAct, which follow picks up from
		// the started intent.
		assertTrue(info.isFinishing());
		UpdateImageAct avatar = follow(info, UpdateImageAct.class);

		avatar.findViewById(R.id.btnChange).performClick();
		// The upload screen is started for a result; its intent is used both to build that screen
		// and to deliver the result back.
		ShadowActivity.IntentForResult asked = shadowOf(avatar).getNextStartedActivityForResult();
		UserUploadImgAct upload = Robolectric.buildActivity(UserUploadImgAct.class, asked.intent).setup().get();
		((GridView) upload.findViewById(R.id.usuallyImgGridView)).performItemClick(null, 1, 1);
		waitUntil("the picture is uploaded", upload::isFinishing);
		Intent result = shadowOf(upload).getResultIntent();
		String path = result.getStringExtra("url");
		assertNotNull(path);
		// Hands the upload's result to UpdateImageAct, as the system would when the upload screen
		// returns.
		shadowOf(avatar).receiveResult(asked.intent, Activity.RESULT_OK, result);

		avatar.findViewById(R.id.btnSave).performClick();
		waitUntil("the avatar is saved", avatar::isFinishing);
		assertEquals(path, local().getUserImg());
		assertEquals(path, serverUser("13900000002", "pw").getUserImg());
	}

	@Test
	public void passwordIsChangedOnlyWhenBothEntriesAgree() throws Exception {
		signedIn("13900000003", "old");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		press(info.getWindow().getDecorView(), "修改密码");
		ModifyPasswordActivity change = follow(info, ModifyPasswordActivity.class);

		((EditText) change.findViewById(R.id.editNewPassword)).setText("new1");
		((EditText) change.findViewById(R.id.editRepPassword)).setText("new2");
		// Mismatched entries are refused with a toast, and the screen stays open for another try.
		press(change.getWindow().getDecorView(), "确认修改");
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());

		((EditText) change.findViewById(R.id.editRepPassword)).setText("new1");
		press(change.getWindow().getDecorView(), "确认修改");
		waitUntil("the screen closes", change::isFinishing);
		assertEquals("密码修改成功，请牢记!", ShadowToast.getTextOfLatestToast());
		// After the change the new password signs in and the old one gives null.
		assertNotNull(serverUser("13900000003", "new1"));
		assertNull(serverUser("13900000003", "old"));
	}
}
