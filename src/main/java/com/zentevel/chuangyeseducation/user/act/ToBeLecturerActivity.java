/*
 * Shows how to become a lecturer. A background thread posts to the course server, parses the JSON
 * reply and hands the result to a main-thread Handler, which fills the two text views. The worker
 * writes the join and email fields before it sends message 0, so the handler reads them only after
 * they are set. onCreate also picks the lecturer text's padding from the raw screen width.
 * startActivity is overridden to check that a mail link can be opened before starting it.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.garvovio.framework.net.NetWorkUtil;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.utils.ToastUtil;

import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONObject;

public class ToBeLecturerActivity extends Activity {
	private TextView tobelectur;
	private String join, email;
	private TextView eMailAddress;
	/**
	 * Created while the activity is constructed, so it runs on the main thread. Message 0 applies
	 * the loaded text and the animated dots; message 1 shows the load-failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				tobelectur.setText(join + "...");
				eMailAddress.setText("投稿邮箱：" + email);
				JumpingBeans.with(tobelectur).appendJumpingDots().build();
				break;
			case 1:
				ToastUtil.showLong(getApplicationContext(), "数据加载失败，请重试···", Gravity.CENTER);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_be_lecturer);
		tobelectur = (TextView) findViewById(R.id.txtToBeLecturer);
		eMailAddress = (TextView) findViewById(R.id.txt_email_address);
		new Thread() {
			public void run() {
				try {
					// Network work stays off the main thread. A failed request or a reply that is
					// not valid JSON ends in the catch, which only logs, so neither message is
					// sent and the views keep their layout text.
					String result = NetWorkUtil.doPost("http://courses.example/audioCourse/front/helpAct.htm?&operate=showByType", null);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getInt("code") == 0) {
						jsonObject = jsonObject.getJSONObject("obj");
						join = jsonObject.getString("join");
						email = jsonObject.getString("email");
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		WindowManager manage = this.getWindowManager();
		int screenWidth = manage.getDefaultDisplay().getWidth();
		// Only an exact pixel-width match gets a padding; for example, a 720-wide screen hits no
		// case and gets zero padding.
		switch (screenWidth) {
		case 640:
			tobelectur.setPadding(6, 4, 6, 4);
			break;
		case 768:
			tobelectur.setPadding(20, 15, 20, 15);
			break;
		case 800:
			tobelectur.setPadding(20, 15, 20, 15);
			break;
		case 1080:
			tobelectur.setPadding(20, 15, 20, 15);
			break;
		case 540:
			tobelectur.setPadding(6, 4, 6, 4);
			break;
		case 1200:
			tobelectur.setPadding(50, 30, 50, 30);
			break;
		case 1440:
			tobelectur.setPadding(80, 60, 80, 60);
			break;
		default:
			tobelectur.setPadding(0, 0, 0, 0);
			break;
		}
	}

	public void btnBack(View view) {
		this.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		// Warn instead of starting a mail intent that nothing can handle
		if (intent.toString().indexOf("mailto") != -1) {
			List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
			if (activities == null || activities.size() == 0) {
				ToastUtil.showLong(getApplicationContext(), "没有与邮件相关的程序···", Gravity.CENTER);
				return;
			}
		}
		super.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
