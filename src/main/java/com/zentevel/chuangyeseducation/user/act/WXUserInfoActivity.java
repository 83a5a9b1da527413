/*
 * Collects a mobile number, age and gender for a user passed in by intent, then saves that user
 * locally and posts it to the server. onCreate sets the title, shows the current avatar and builds
 * the two bottom pick lists that the age and gender buttons open; a pick is written into the
 * button's text. The avatar can be replaced through UserUploadImgAct, whose returned value goes
 * into the same user bean. onConfirmRegist checks the fields in order, closes the screen and
 * starts a background update whose outcome comes back through the handler as a toast.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.adapter.MArrayAdapter;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.BottomPopwindow;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 微信用户信息确认页面
 */

@ContentView(R.layout.activity_wxuser_info)
public class WXUserInfoActivity extends ZMActivity{

	private SimpleTitleBarAdapter titleBar;
	@InjectView(R.id.editMobile)
	private EditText editMobile;
	
	@InjectView(R.id.imgUpload)
	private ImageView imgUpload;
	
	// 初始化异步加载图片类
	private ImageLoaderUtil imageload;
	/**
	 * Must come with the starting intent: onCreate, onActivityResult and the confirm step all
	 * dereference it, and the confirm step fills it in place before saving.
	 */
	@InjectExtra("userBean")
	private UserBean userBean;
	
	@InjectView(R.id.txtAge)
	private Button txtAge;
	@InjectView(R.id.txtGendar)
	private Button txtGendar;
	private BottomPopwindow agePopWindow;
	private BottomPopwindow gendarPopWindow;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "完善信息");
	    titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		this.imageload = ImageLoaderUtil.getInstance(getApplicationContext());
		// The stored value is shown as given here, while after an upload the returned value is
		// appended to a fixed base address before display.
		imageload.display(imgUpload, userBean.getUserImg());
		
		initSpinner();
	}
	
	private void initSpinner() {
		List<String> ages = new ArrayList<String>();
		// Age choices run from 6 to 99 inclusive (94 entries). They are plain digit strings, so a
		// picked value parses in onConfirmRegist.
		for (int i = 6; i <=99 ; i++) {
			ages.add(String.valueOf(i));
		}
		
		agePopWindow  = new BottomPopwindow(this);
		agePopWindow.setAdapter(new MArrayAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, ages),
				new BottomPopwindow.OnSelectListener() {
					@Override
					public boolean onSelect(int position, String item) {
						// The picked text becomes the button label, which onConfirmRegist reads
						// back and parses as the age.
						txtAge.setText(item);
						return true;
					}
				});
		gendarPopWindow = new BottomPopwindow(this);
		gendarPopWindow.setAdapter(new MArrayAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, new String[]{"男","女"}),
				new BottomPopwindow.OnSelectListener() {
					@Override
					public boolean onSelect(int position, String item) {
						// On confirm this label is compared with 男; any other label is coded as 1.
						txtGendar.setText(item);
						return true;
					}
				});
		
	}
	
	@OnClick(R.id.imgUpload)
	public void onImgUpload(View v){
		// Request code 0 is the one onActivityResult checks for.
		startActivityForResult(new Intent(this, UserUploadImgAct.class), 0);
	}
	
	@OnClick(R.id.txtAge)
	public void onAgeSelect(View v){
		agePopWindow.showWith(getWindow().getDecorView());
	}
	
	@OnClick(R.id.txtGendar)
	public void onGendarSelect(View v){
		gendarPopWindow.showWith(getWindow().getDecorView());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return that carries an Intent replaces the avatar, and
		// a return with no Intent is ignored; the bean keeps the bare url extra and only the
		// display gets the prefix.
		if (requestCode == 0 && data != null) {
			userBean.setUserImg(data.getStringExtra("url"));
			imageload.display(imgUpload, "http://edu-app.example/audioCourse/" + userBean.getUserImg());
		}
	}
	
	@Override
	public void initObservers() {
		
	}
	
	
	/**
	 * 确认注册
	 * @param view
	 */
	public void onConfirmRegist(View view){
			// Each check returns early on failure, so only one error shows at a time; an empty
			// field shows the first message and never reaches the format check.
			String userName = editMobile.getText().toString().trim();
			if(TextUtils.isEmpty(userName)){
				editMobile.requestFocus();
				editMobile.setError("请输入手机号");
				return;
			}
			if(!isMobileNO(userName)){
				editMobile.requestFocus();
				editMobile.setError("请填写正确的手机号码");
				return;
			}
			// The number is stored before age and gender are checked, so it stays on the bean even
			// if a later check fails.
			userBean.setUserName(userName);
			String age = txtAge.getText().toString().trim();
			if(TextUtils.isEmpty(age)){
				ToastUtil.showLong(getApplicationContext(),"请选择年龄", Gravity.CENTER);
				return;
			}
			// The label comes from the picker's digit strings, so picking 25 stores the integer
			// 25.
			userBean.setAge(Integer.valueOf(age));
			String gendar = txtGendar.getText().toString().trim();
			if(TextUtils.isEmpty(gendar)){
				ToastUtil.showLong(getApplicationContext(),"请选择性别", Gravity.CENTER);
				return;
			}
			// Gender is coded 0 for 男 and 1 for anything else.
			if("男".equals(gendar)){
				userBean.setGender(0);
			}
			else{
				userBean.setGender(1);
			}
			// The bean is saved locally and the screen closed before the server update starts, so
			// neither waits on the network.
			LoginUtil.putUserBean(getApplicationContext(), userBean);
			finish();
			
			modifyInfo();//默认确认后修改个人信息
	}
	
	private void modifyInfo() {
		new Thread(){
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<String,String>();
					// The whole bean is sent as one JSON string in the json form field.
					params.put("json", JsonUtils.parseJsonString(userBean));
					String postRet = NetWorkUtil.doPost("http://edu-service.example/audioCourse/front/userAct.htm?&operate=updateUser", params);
					JSONObject json = new JSONObject(postRet);
					// A reply code of 0 sends message 0 and any other code sends 1; a network or
					// parse exception is only printed, so no toast appears then.
					int stateCode = json.getInt("code");
					if (stateCode == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread's looper and can show toasts on behalf of the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//注册成功
			case 0:
				ToastUtil.showLong(getApplicationContext(),"欢迎您，"+userBean.getNickName(), Gravity.CENTER);
				break;
			case 1:
				ToastUtil.showLong(getApplicationContext(),"网络异常 请稍后再试!", Gravity.CENTER);
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string to fit, so exactly 11 digits: 13812345678 passes, while
		// 12812345678 and 1381234567 fail.
		String telRegex = "[1][34578]\\d{9}";// 第1位为1，第2位为3、4、5、7、8中的一个，后面是9位0～9的数字
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	
	
	
	
}
