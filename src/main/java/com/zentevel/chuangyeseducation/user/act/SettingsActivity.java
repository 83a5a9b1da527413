/*
 * Settings screen. It shows the app version, keeps a do-not-disturb flag in the session store
 * under DontDistyrb, starts an update check and logs out. The toggle is set from the stored
 * string, and every change writes back the string "true" or "false".
 */
package com.zentevel.chuangyeseducation.user.act;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.garvovio.framework.cache.SessionManager;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.utils.MobileInfoUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.zentevel.chuangyeseducation.utils.UpdateAppUtils;

public class SettingsActivity extends ZMActivity {

	private TextView txtVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		try {
			// %1$S is the upper-case string conversion, so any letters in the version name appear
			// in capitals. If getVersionName throws, the catch shows fixed text instead.
			txtVersion.setText(String.format("版本号:%1$S",
					MobileInfoUtil.getVersionName(this.getApplicationContext())));
		} catch (Exception e) {
			txtVersion.setText("版本号:1.0");
		}
		init();
	}

	private void init() {
		ToggleButton mTogBtn = (ToggleButton) findViewById(R.id.btnDontDisturb);
		String dontDisturb = SessionManager.getSession().getStringValue(
				this.getApplicationContext(), "DontDistyrb");
		// Any value other than exactly "true", including null, leaves the toggle off.
		if ("true".equals(dontDisturb)) {
			mTogBtn.setChecked(true);
		} else {
			mTogBtn.setChecked(false);
		}
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 设置成不再接收推送信息
					SessionManager.getSession().putString(
							SettingsActivity.this.getApplicationContext(),
							"DontDistyrb", "true");
				} else {
					SessionManager.getSession().putString(
							SettingsActivity.this.getApplicationContext(),
							"DontDistyrb", "false");
				}
			}
		});

	}

	/* 版本检查与更新 */
	public void VersionUpdate(View view) {
		// The toast appears before UpdateAppUtils is created and checkUpdate runs.
		ToastUtil.showLong(this.getApplicationContext(), "正在检查...",
				Gravity.CENTER);
		UpdateAppUtils updataUtil = new UpdateAppUtils(SettingsActivity.this,
				SettingsActivity.this.getWindow().getDecorView(), true);
		updataUtil.checkUpdate();
	}

	/* 退出登陆 */
	public void btnExitLogin(View view) {
		/*
		 * 删除本地session中存储的用户信息
		 */
		SessionManager.getSession().remove(this.getApplicationContext(),
				"PROPERTY_USER_SESSION");
		// Only the PROPERTY_USER_SESSION entry is removed; the DontDistyrb setting survives
		// logout.
		finish();
	}

	/* 返回 */
	public void btnBack(View view) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void initObservers() {
	}

}
