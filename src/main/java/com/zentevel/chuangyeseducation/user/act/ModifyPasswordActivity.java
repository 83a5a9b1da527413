/*
 * Changes the signed-in user's password. The button handler checks that both fields are filled and
 * equal. A worker thread then posts the stored user id and the new password to the server. A reply
 * code of 0 becomes message 0 and any other code message 1, and a main-thread handler turns these
 * into toasts.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.garvovio.framework.net.NetWorkUtil;

import com.alibaba.fastjson.JSON;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 修改密码
 */
public class ModifyPasswordActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
	}

	/**
	 * 返回按钮的点击事件
	 */
	public void btnBack(View view) {
		 this.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * 确认修改按钮点击事件
	 */
	public void btnSure(View view) {
		//再次输入密码
		EditText repPassword = (EditText) this.findViewById(R.id.editRepPassword);
		//新密码
		EditText newPassword = (EditText) this.findViewById(R.id.editNewPassword);
		
		// Input that is blank or only whitespace in either field counts as empty and stops here.
		String repeatPwd = repPassword.getText().toString();
		final String newPwd = newPassword.getText().toString();
		if(repeatPwd==null || "".equals(repeatPwd.trim()) || newPwd==null || "".equals(newPwd.trim())){
			ToastUtil.showLong(getApplicationContext(), "请先输入完整的密码!", Gravity.CENTER);
			return;
		}
		// The untrimmed strings are compared, so a trailing space in only one field counts as a
		// mismatch.
		if(newPwd.equals(repeatPwd)){
			new Thread(){
				@Override
				public void run() {
					try {
						// The user id comes from the stored login and is read on the worker
						// thread.
						UserBean user = LoginUtil.getUserBean(getApplicationContext());
						int userId = user.getUserId();
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", userId+"");
						params.put("pwd", newPwd);
						String url = "http://app-service.example/audioCourse/front/userAct.htm"+ "?&operate=updatePwd";
						String json = NetWorkUtil.doPost(url, params);
						// fastjson reads the reply code. Any exception, such as a failed request
						// or an unparsable reply, is swallowed and sends no message, so no toast
						// appears.
						int code = JSON.parseObject(json).getIntValue("code");
						if(code==0){
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
					}
				}
			}.start();
		}else{
			ToastUtil.showLong(getApplicationContext(), "两次输入的密码不一致!", Gravity.CENTER);
			return;
		}
	}
	
	/**
	 * Runs on the main thread. Message 0 shows success and finishes. Message 1 shows failure and
	 * keeps the screen open so the user can try again.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showLong(getApplicationContext(), "密码修改成功，请牢记!", Gravity.CENTER);
				ModifyPasswordActivity.this.finish();
				break;
			case 1:
				ToastUtil.showLong(getApplicationContext(), "密码修改失败，请重试!", Gravity.CENTER);
				break;
			}
		}
	};
}
