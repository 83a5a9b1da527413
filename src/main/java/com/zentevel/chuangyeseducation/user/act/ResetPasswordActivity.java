/*
 * Password reset screen. It requests an SMS code for the number in the userBean extra and counts
 * down 60 seconds before a resend is allowed. Once the typed code matches the code from the reply,
 * it posts the new password. Both requests run on worker threads and report through one handler: 0
 * for a sent code, 1 for any failure, 2 for a completed reset. smsCode links the code request to
 * the check in onBtnOK, and userBean carries the number and new password into ResetPassword and
 * then LoginAct.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.view.ZMActivity;

import com.alibaba.fastjson.JSON;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 重置密码
 */
@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends ZMActivity {

	// 顶部标题栏
	private SimpleTitleBarAdapter titleBar;
	@InjectView(R.id.btnGetValidCode)
	private TextView txtGetValidCode;
	private TimeCount time;
	@InjectView(R.id.editValidCode)
	private EditText editValidCode;
	@InjectView(R.id.editPassword)
	private EditText editPassword;
	private int smsCode = -1;// 未收到验证码时不会与输入（只能是数字）相同
	@InjectExtra("userBean")
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "重设密码");
		titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		getRegisterCode();// 获取验证码
		time = new TimeCount(60000, 1000);
		// The code request and countdown start as soon as the screen opens, before any button
		// press.
		time.start();
	}

	@OnClick(R.id.btnGetValidCode)
	public void onGetValidCodeAgain(final View v) {
		this.getRegisterCode();
		time = new TimeCount(60000, 1000);
		time.start();
	}

	/**
	 * Checks run in order: empty code, mismatch, empty password. The password goes into userBean
	 * before ResetPassword, because its worker thread reads it back from the bean.
	 */
	public void onBtnOK(final View v) {
		String validCode = this.editValidCode.getText().toString().trim();
		if (TextUtils.isEmpty(validCode)) {
			this.editValidCode.requestFocus();
			this.editValidCode.setError("请输入收到的验证码");
		} else if (!validCode.equals(String.valueOf(smsCode))) {
			this.editValidCode.requestFocus();
			this.editValidCode.setError("请输入正确的验证码");
		} else {
			// 填写完验证码进入下一步修改密码
			String password = this.editPassword.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				this.editPassword.requestFocus();
				this.editPassword.setError("请输入密码");
			} else {
				userBean.setPwd(password);
				ResetPassword();// 修改密码
			}
		}
	}

	/**
	 * Both request threads post here. Message 1 is shared, so a failed code send also leaves this
	 * screen for FindPasswordActivity, not only a failed reset.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showLong(getApplicationContext(), "验证码已发送，请查收!",
						Gravity.CENTER);
				break;
            case 1:
                ToastUtil.showLong(getApplicationContext(), "操作失败，请重试!",
						Gravity.CENTER);
                startActivity(new Intent(getApplicationContext(),FindPasswordActivity.class));
                finish();
                break;
            case 2:
                ToastUtil.showLong(getApplicationContext(), "密码已修改，请牢记!",
                        Gravity.CENTER);
                // LoginAct gets the number and the new password under the extras phoneNum and
                // passWord.
                Intent intent = new Intent(ResetPasswordActivity.this, LoginAct.class);
                String phoneNum = userBean.getLoginName();
                String passWord = userBean.getPwd();
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("passWord", passWord);
                startActivity(intent);
                finish();
                break;
			default:
				break;
			}
		}
	};

	public void getRegisterCode() {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					String phoneNum = userBean.getLoginName();
					params.put("phone", phoneNum);
					String result = NetWorkUtil.doPost(
							"http://edu-app.example/audioCourse/front/sendTemplateSmsAct.htm", params);
					int code = JSON.parseObject(result).getIntValue("code");
					// This is assigned before code is tested, so smsCode takes the msg value even
					// when code is non-zero.
					smsCode = JSON.parseObject(result).getIntValue("msg");
					if (code == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Shows the loading dialog on the calling thread, then posts loginName and pwd from userBean
	 * on a worker thread. Code 0 leads to message 2; anything else, or an exception, leads to
	 * message 1.
	 */
	public void ResetPassword() {
		createLoading("正在提交...", this, true, false);
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					String phoneNum = userBean.getLoginName();
					String passWord = userBean.getPwd();
					params.put("loginName", phoneNum);
					params.put("pwd", passWord);
					String result = NetWorkUtil.doPost(
							"http://edu-app.example/audioCourse/front/userAct.htm?&operate=findPwd", params);
					int code = JSON.parseObject(result).getIntValue("code");
					if (code == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Exceptions take the same path as a non-zero code: message 1 and a return to
					// FindPasswordActivity.
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	@Override
	public void initObservers() {
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			txtGetValidCode.setText("重新获取");
			txtGetValidCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			txtGetValidCode.setClickable(false);
			// With 4300 ms left this shows 4, since the division truncates.
			txtGetValidCode.setText(millisUntilFinished / 1000 + " 秒后重新获取");
		}
	}

}
