/*
 * Starts password recovery. The user enters a mobile number, which is checked against a pattern
 * and then sent to the login service. The service's reply comes back through checkMobile. That
 * method either flags an unknown number or forwards the injected user bean to the reset screen,
 * with the number set as its login name.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.srv.LoginSrvIntf;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import javax.inject.Inject;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_find_password)
public class FindPasswordActivity extends ZMActivity {
	@ViewInject(R.id.editMobile)
    private EditText mEditMobile;

	private SimpleTitleBarAdapter titleBar;
	private LoginSrvIntf loginSrv;
    @Inject
    private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginSrv = ServiceFactory.newInstance(this, LoginSrv.class,new NetworkIntercept());
        this.titleBar = new SimpleTitleBarAdapter(this, "找回密码");
        this.titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
	}

	@Override
	public void initObservers() {

	}

	/**
	 * Empty input is reported before the pattern check. Only a valid number shows the loading
	 * dialog and reaches the service.
	 */
	public void onGetValidCode(View view) {
		String mobile = mEditMobile.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			mEditMobile.requestFocus();
			mEditMobile.setError("请填写手机号码");
		} else if (!isMobileNO(mobile)) {
			mEditMobile.requestFocus();
			mEditMobile.setError("请填写正确的手机号码");
		} else {
			createLoading("正在检验手机号码", this, true, false);
        	loginSrv.checkMobile(mobile);
		}
	}
	
	/**
	 * Receives the reply to checkMobile. A null request is shown as a network failure. Code 0
	 * marks the number as unknown, while in LoginAct code 0 means success.
	 */
	public void checkMobile(BaseRequest req) {
		closeLoading();
		if(req==null){
			ToastUtil.showShort(getApplicationContext(), "网络不给力");
			return;
		}
		if(req.getCode() == 0){
			mEditMobile.setError("用户名不存在");
			mEditMobile.requestFocus();
		}else{
			userBean.setLoginName(mEditMobile.getText().toString().trim());
			Intent intent = new Intent(this,ResetPasswordActivity.class);
			intent.putExtra("userBean", userBean);
			startActivity(intent);
			// finish removes this screen, so going back from the reset screen does not return
			// here.
			finish();
		}
	}
	
	/**
	 * matches needs the whole string to fit, so this accepts exactly 11 digits: a 1, then one of
	 * 3, 4, 5, 7 or 8, then nine more. For example, 13812345678 passes, while 16812345678 and
	 * 1381234567 fail.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return mobiles.matches(telRegex);
	}
}
