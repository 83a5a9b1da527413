/*
 * Follows the avatar flow from the registration screen. RegisterWithInfoAct starts
 * UserUploadImgAct for a result; the camera option is started and cancelled, and then a built-in
 * picture is picked and uploaded to the test server. The path that comes back is checked by
 * fetching the file over HTTP, and then by completing the registration, after which the server's
 * user must carry that path as its picture.
 */
package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** The avatar: a built-in picture is uploaded and its stored path goes back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class UserUploadImgActTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	@Test
	public void builtInPictureIsUploadedAndItsPathComesBack() throws Exception {
		UserBean bean = Host.newUser("13800000041", "pw");
		// The register screen takes the user to complete from the "userBean" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterWithInfoAct.class).putExtra("userBean", bean);
		RegisterWithInfoAct info = Robolectric.buildActivity(RegisterWithInfoAct.class, intent).setup().get();
		info.findViewById(R.id.imgUpload).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
		// The upload screen is started for a result, so its answer comes back to the register
		// screen.
		assertEquals(UserUploadImgAct.class.getName(), asked.intent.getComponent().getClassName());

		UserUploadImgAct upload = Robolectric.buildActivity(UserUploadImgAct.class, asked.intent).setup().get();
		// The camera, cancelled: no crop of an empty photo, and the entry made for it goes.
		Host.press(upload.getWindow().getDecorView(), "拍照或从相册上传");
		Host.latestPopup().getContentView().findViewById(R.id.camara).performClick();
		Intent camera = shadowOf(upload).getNextStartedActivity();
		// A cancelled camera returns no data, and the next screen started must not be the crop
		// action.
		shadowOf(upload).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNotEquals("com.android.camera.action.CROP", shadowOf(upload).getNextStartedActivity().getAction());
		// The content entry whose uri was handed to the camera as EXTRA_OUTPUT is the only one
		// deleted.
		assertEquals(List.of(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), shadowOf(upload.getContentResolver()).getDeletedUris());
		GridView grid = (GridView) upload.findViewById(R.id.usuallyImgGridView);
		// Eight built-in pictures; position 2 is the one uploaded.
		assertEquals(8, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		Host.waitUntil("the picture is uploaded", upload::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		Intent result = shadowOf(upload).getResultIntent();
		String path = result.getStringExtra("url");
		// The path is relative to the server's app root, and a 200 shows the uploaded file is
		// served.
		HttpURLConnection file = (HttpURLConnection) new URL("http://app.example/audioCourse/" + path).openConnection();
		assertEquals(200, file.getResponseCode());

		// The register screen keeps the path as the new user's picture.
		shadowOf(info).receiveResult(asked.intent, Activity.RESULT_OK, result);
		// Nickname is typed, and age and gender are chosen by their labels before registering.
		Ui.type(info, R.id.editNickName, "小红");
		Host.pick(info.findViewById(R.id.txtAge), "20");
		Host.pick(info.findViewById(R.id.txtGendar), "女");
		Host.press(info.getWindow().getDecorView(), "完成注册");
		Host.waitUntil("registered", () -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's registered user carries the uploaded path as its picture.
		assertEquals(path, Host.serverUser("13800000041", "pw").getUserImg());
	}
}
