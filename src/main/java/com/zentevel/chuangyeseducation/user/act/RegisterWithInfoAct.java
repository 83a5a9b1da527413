/*
 * Fills in nickname, age, gender and avatar for the UserBean passed in as the "userBean" extra,
 * then saves it through the login service. The age and gender popups write the chosen item into
 * their button's text. onConfirmRegist reads those texts back, checks nickname, age and gender in
 * that order and calls save only when all three are set. The avatar comes back from
 * UserUploadImgAct as a "url" extra and is stored on the bean. registRet opens LoginAct with the
 * login name and password on success, or shows a toast otherwise.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.adapter.MArrayAdapter;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.srv.LoginSrvIntf;
import com.zentevel.chuangyeseducation.utils.BottomPopwindow;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 注册时填写用户信息
 */
@ContentView(R.layout.register_with_info_layout)
public class RegisterWithInfoAct extends ZMActivity {

	@InjectView(R.id.editNickName)
	private EditText editNickName;// 昵称
	@InjectView(R.id.txtAge)
	private Button txtAge;// 年龄
	@InjectView(R.id.txtGendar)
	private Button txtGendar;// 性别
	@InjectView(R.id.imgUpload)
	private ImageView imgUpload;// 头像

	private SimpleTitleBarAdapter titleBar;
	private BottomPopwindow agePopWindow;
	private BottomPopwindow gendarPopWindow;
	
	private ImageLoaderUtil imageload;
	
	private LoginSrvIntf loginSrv;
	
	/**传入的待注册用户**/
	@InjectExtra("userBean")
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "注册");
		titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		imageload = ImageLoaderUtil.getInstance(getApplicationContext());
		loginSrv = ServiceFactory.newInstance(this, LoginSrv.class, new NetworkIntercept());
		initSpinner();
	}

	private void initSpinner() {
		List<String> ages = new ArrayList<String>();
		// Adds ages 18 to 49, which is 32 entries; the closing "50岁以上" entry makes 33.
		for (int i = 18; i <= 49; i++) {
			ages.add(String.valueOf(i));
		}
		ages.add("50岁以上");
		agePopWindow = new BottomPopwindow(this);
		agePopWindow.setAdapter(new MArrayAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, ages),
				new BottomPopwindow.OnSelectListener() {

					@Override
					public boolean onSelect(int position, String item) {
						// The chosen text stays on the button, and onConfirmRegist reads it from
						// there later.
						txtAge.setText(item);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("age", item.equals("50岁以上") ? "50" : item);
						return true;
					}
				});

		gendarPopWindow = new BottomPopwindow(this);
		gendarPopWindow.setAdapter(new MArrayAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, new String[]{ "男", "女" }),
				new BottomPopwindow.OnSelectListener() {

					@Override
					public boolean onSelect(int position, String item) {
						// Only the two items offered here can appear, and onConfirmRegist maps
						// them to 0 or 1.
						txtGendar.setText(item);
						return true;
					}
				});

	}

	@OnClick(R.id.imgUpload)
	public void onImgUpload(View view) {
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(new Intent(this, UserUploadImgAct.class), 0);
	}

	@OnClick(R.id.txtAge)
	public void onAgeSelect(View view) {
		agePopWindow.showWith(getWindow().getDecorView());
	}

	@OnClick(R.id.txtGendar)
	public void onGendarSelect(View view) {
		gendarPopWindow.showWith(getWindow().getDecorView());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return without a result intent is ignored; resultCode is not checked.
		if (requestCode == 0 && data != null) {
			userBean.setUserImg(data.getStringExtra("url"));
			// The returned value is stored as is and shown by appending it to the fixed base
			// address.
			imageload.display(imgUpload, "http://edu-app.example/audioCourse/" + userBean.getUserImg());
		}
	}

	@Override
	public void initObservers() {
	}

	/**
	 * Stops at the first missing field. Each field checked before that point has already been
	 * written to userBean, so a later failure leaves the earlier values set.
	 */
	public void onConfirmRegist(View view) {
		String nickName = editNickName.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			editNickName.requestFocus();
			editNickName.setError("请输入昵称");
		}else {
			userBean.setNickName(nickName);
			String age = txtAge.getText().toString().trim();
			if (TextUtils.isEmpty(age)) {
				ToastUtil.showLong(getApplicationContext(), "请选择年龄", Gravity.CENTER);
			}else {
				// "50岁以上" becomes 50 and any other item is parsed as is, so "23" gives 23.
				userBean.setAge(Integer.valueOf(age.equals("50岁以上") ? "50" : age));
				String gendar = txtGendar.getText().toString().trim();
				if (TextUtils.isEmpty(gendar)) {
					ToastUtil.showLong(getApplicationContext(), "请选择性别", Gravity.CENTER);
				}else {
					// "男" gives 0; any other text gives 1.
					if ("男".equals(gendar)) {
						userBean.setGender(0);
					}else {
						userBean.setGender(1);
					}
					loginSrv.save(userBean);
				}
			}
		}
	}
	
	/**
	 * On code 0 the login name and password are passed to LoginAct and this screen closes. A null
	 * reply shows a network toast, and any other code shows the server's message.
	 */
	public void registRet(BaseRequest req) {
		if (req != null && req.getCode() == 0) {
			ToastUtil.showShort(getApplicationContext(), "注册成功", Gravity.CENTER);
			Intent intent = new Intent(this, LoginAct.class);
			String phoneNum = userBean.getLoginName();
			String passWord = userBean.getPwd();
			intent.putExtra("phoneNum", phoneNum);
			intent.putExtra("passWord", passWord);
			startActivity(intent);
			finish();
		}else if (req == null) {
			ToastUtil.showLong(getApplicationContext(), "网络不给力呀", Gravity.CENTER);
		}else {
			ToastUtil.showLong(getApplicationContext(), req.getMsg(), Gravity.CENTER);

		}
	}

}
