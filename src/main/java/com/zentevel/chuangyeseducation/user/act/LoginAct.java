/*
 * Handles sign-in by two routes. Password login calls the login service, and loginRet receives the
 * reply. WeChat login sends an auth request. onResume then picks up the response from
 * Constants.resp, and a background thread swaps the code for user info. wxHandler posts that info
 * to the server's WeChat login, and handler then either opens profile entry for a new user or
 * stores the user and syncs it back. If credentials arrive in the intent, they trigger an
 * automatic login after a short delay.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.constant.Constants;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.LoginSrv;
import com.zentevel.chuangyeseducation.user.srv.LoginSrvIntf;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.user.util.WXLoginUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_login)
public class LoginAct extends ZMActivity {

	@InjectView(R.id.editUserName)
	private EditText editUserName;
	@InjectView(R.id.editPassword)
	private EditText editPassword;

	private LoginSrvIntf loginSrv;
	private String phoneNum;// 登陆其他界面带过来的账号
	private String passWord;// 登陆其他界面带过来的密码
    /**
     * Created on the first WeChat button tap and reused after that.
     */
    private IWXAPI mWeixinAPI;
    /**
     * The response last taken from Constants.resp.
     */
    private BaseResp resp;
    private String weixinCode;
    @Inject private UserBean userBean;

	private String openid;// 微信登陆的openid
	private String userName;// 微信用户名
	private String headimgUrl;// 头像
	private int userid;// 用户id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginSrv = ServiceFactory.newInstance(this, LoginSrv.class,new NetworkIntercept());
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		passWord = intent.getStringExtra("passWord");
		
		// Both extras must be present. The login then runs off the main thread after a 2222 ms
		// sleep, and an interrupt skips it silently.
		if(phoneNum != null && passWord != null){
			editUserName.setText(phoneNum);
			editPassword.setText(passWord);
			createLoading("正在登录...",LoginAct.this,true, false);
			new Thread(){
				public void run() {
					try {
						Thread.sleep(2222);
						loginSrv.login(phoneNum, passWord);
					} catch (InterruptedException e) {
					}
				}
			}.start();
		}
	}

	@OnClick(R.id.btnLogin)
	public void btnLogin(View view) {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		String userName = editUserName.getText().toString().trim();
		String password = editPassword.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			editUserName.requestFocus();
			editUserName.setError("请输入用户名");
		}else if (TextUtils.isEmpty(password)) {
			editPassword.requestFocus();
			editPassword.setError("请输入密码");
		} else {
			createLoading("正在登录...",LoginAct.this,true, false);
			loginSrv.login(userName, password);
		}
	}

	/**
	 * On code 0 the returned user is stored through LoginUtil and the screen closes. Any other
	 * code shows the server's message centred.
	 */
	public void loginRet(BaseRequest<UserBean> req) {
		closeLoading();
		int retCode = req.getCode();
		if (retCode == 0) {
			LoginUtil.putUserBean(this.getApplicationContext(), req.getObj());
			finish();
		} else {
			ToastUtil.showShort(getApplicationContext(), req.getMsg(), Gravity.CENTER);
		}
	}

	@OnClick(R.id.btnRegister)
	public void onRegister(View view) {
		// Register and find-password both finish this screen, so returning from them does not land
		// back on login.
		startActivity(new Intent(this.getApplicationContext(),RegisterWithValidCodeAct.class));
		finish();
	}

	@OnClick(R.id.tvFoundPwd)
	public void onFoundPwd(View view) {
		startActivity(new Intent(this.getApplicationContext(),FindPasswordActivity.class));
		finish();
	}

	@OnClick(R.id.btnWXlogin)
	public void WXLogin(View view){
        if(mWeixinAPI==null){
            mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        if(!mWeixinAPI.isWXAppInstalled()){
		    ToastUtil.showLong(this.getApplicationContext(), "请先安装微信···", Gravity.CENTER);
        }else {
            // When WeChat is installed, the app is registered and an auth request with the
            // snsapi_userinfo scope is sent. The reply is not delivered here; onResume reads it
            // from Constants.resp.
            mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mWeixinAPI.sendReq(req);
        }
	}

	@Override
	public void initObservers() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Constants.resp is cleared right after it is read, so each response is handled once even
		// though onResume runs on every return.
		if(Constants.resp!=null){
			createLoading("正在认证...", this, true, false);
			resp = Constants.resp;
			Constants.resp=null;
			// 1: 微信授权登录的回调
			if(resp.getType()==1){
				// The cast to SendAuth.Resp happens only for type 1. The network work that uses
				// the code runs in downloadRun on a new thread.
				weixinCode = ((SendAuth.Resp)resp).code;
				Thread thread = new Thread(downloadRun);
	            thread.start();
            }
		}
	}
	
	/**
	 * Runs off the main thread. WXLoginUtil turns the auth code into a user-info URL and fetches
	 * the info map. Nickname, openid and avatar then go to wxHandler in a Bundle as message 1.
	 */
	public Runnable downloadRun = new Runnable() {
        @Override
        public void run() {
            WXLoginUtil wxLoginUtil =new WXLoginUtil();
            String get_user_info_url = wxLoginUtil.WXGetAccessToken(weixinCode);
            Map<String,String> userInfo = wxLoginUtil.WXGetUserInfo(get_user_info_url);
            Bundle data = new Bundle();
            data.putString("nickname", userInfo.get("nickname"));
            data.putString("openid", userInfo.get("openid"));
            data.putString("headimgurl", userInfo.get("headimgurl"));
            Message msg = new Message();
            msg.what = 1;
            msg.setData(data);
            wxHandler.sendMessage(msg);
        }
    };
    /**
     * Keeps the received info in fields, then posts nickname and openid to the server as nickName
     * and loginName on another thread.
     */
    Handler wxHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                	userName = msg.getData().getString("nickname");
                	openid = msg.getData().getString("openid");
                	headimgUrl = msg.getData().getString("headimgurl");
                	Thread thread = new Thread(){
                		public void run() {
                			try {
								Map<String, String> parms = new HashMap<String, String>();
								parms.put("nickName", userName);
								parms.put("loginName", openid);
								String url = "http://app-service.example/audioCourse/front/userAct.htm"+ "?&operate=loginWx";
								String result = NetWorkUtil.doPost(url, parms);
								JSONObject jsondata = new JSONObject(result);
								int code = jsondata.getInt("code");
								// On code 0 the bean gets the server's user id plus the WeChat
								// name, openid and avatar. If the user object has an age, it
								// counts as an existing profile: gender is read too and message 1
								// is sent. Without an age, message 0 starts profile entry. A
								// non-zero code or any exception, including JSON errors, sends
								// message 2.
								if (code == 0) {
									JSONObject userObj = jsondata.getJSONObject("user");
									userid =userObj.getInt("userId");
									userBean.setUserId(userid);
									userBean.setNickName(userName);
									userBean.setLoginName(openid);
									userBean.setUserImg(headimgUrl);
									if(userObj.has("age")){
										userBean.setAge(userObj.getInt("age"));
										userBean.setGender(userObj.getInt("gender"));
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(0);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(2);
							}
                		}
                	};
                	thread.start();
                    break;
            }
        }
    };
    
    /**
     * Posts the whole user bean as one JSON string under the key json on a new thread. Only a
     * non-zero reply code reports back, as message 2.
     */
    private void modifyInfo(){
    	Thread thread = new Thread(){
    		public void run() {
    			try {
    				Map<String,String> parms = new HashMap<String,String>();
                	parms.put("json",JsonUtils.parseJsonString(userBean));
                	
                	String url = "http://app-service.example/audioCourse/front/userAct.htm"+ "?&operate=updateUser";
                	String result = NetWorkUtil.doPost(url, parms);
                	JSONObject jsondata = new JSONObject(result);
                	int code = jsondata.getInt("code");
                	if(code!=0){
                		handler.sendEmptyMessage(2);
                	}
    			} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	};
    	thread.start();
    }
    
    /**
     * Outcomes of WeChat login: 0 opens WXUserInfoActivity with the bean, 1 stores the bean and
     * syncs it, and 2 closes the dialog and shows a network error.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				Intent intent = new Intent(getApplicationContext(),WXUserInfoActivity.class);
				intent.putExtra("userBean", userBean);
				startActivity(intent);
				finish();
				break;
			case 1:
				LoginUtil.putUserBean(getApplicationContext(), userBean);
				// The bean is stored before this thread starts. The thread launches the sync,
				// waits 1234 ms, then closes the dialog and the activity.
				new Thread(){
            		public void run() {
            			try {
            				modifyInfo();
                			Thread.sleep(1234);
                			closeLoading();
                			LoginAct.this.finish();
            			} catch (InterruptedException e) {
            			}
            		}
            	}.start();
				break;
			case 2:
				closeLoading();
				ToastUtil.showLong(getApplicationContext(), "网络异常 请稍后再试!", Gravity.CENTER);
				break;
			}
    	}
    };
}
