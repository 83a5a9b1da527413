/*
 * Wraps the user endpoints for login, registration and mobile-number lookup, each sending a
 * blocking HTTP request through NetWorkUtil and turning the JSON reply into a BaseRequest. Every
 * exception, including network and parse failures, is caught inside the method, and the caller
 * then receives null, so callers must check for null.
 */
package com.zentevel.chuangyeseducation.user.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.annotation.MethodMapping;

import com.alibaba.fastjson.JSONObject;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** 
 * 登录，注册接口
 */
public class LoginSrv implements LoginSrvIntf{

	/**
	 * 登录接口
	 * @param mobile
	 * @param password
	 * @return
	 */
	@Override
	@MethodMapping("loginRet")
	public BaseRequest login(String mobile, String password){
		BaseRequest request = null;
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("loginName", mobile);
			params.put("pwd", password);
			// Credentials go as the form fields loginName and pwd, and the reply is parsed with
			// its payload typed as UserBean.
			String json = NetWorkUtil.doPost(
					"http://app.example/audioCourse/front/userAct.htm?&operate=login", params);
			request = JsonUtils.parseArray(json,
					new TypeToken<BaseRequest<UserBean>>() {
					});
		} catch (Exception e) {
		}
		return request;
	}
	

	/**
	 * 帐号保存,注册用户
	 * @param userBean
	 * @return
	 */
	@Override
	@MethodMapping("registRet")
	public BaseRequest save(UserBean userBean){
		BaseRequest request;
		try {
			String json = JsonUtils.parseJsonString(userBean);
			HashMap<String, String> params = new HashMap<>();
			params.put("json", json);
			String ret = NetWorkUtil
					.doPost("http://app.example/audioCourse/front/userAct.htm?&operate=reg", params);
			// The registration reply is read field by field, so the returned BaseRequest carries
			// only code and msg, with no data payload.
			JSONObject obj = JSONObject.parseObject(ret);
			request = new BaseRequest();
			request.setCode(obj.getIntValue("code"));
			request.setMsg(obj.getString("msg"));

		} catch (Exception e) {
			request = null;
		}
		return request;
	}
	

	/**
	 * 手机号码检查接口
	 * @param mobile
	 * @return
	 */
	@Override
	public BaseRequest checkMobile(String mobile){
		BaseRequest request = null;
		try {
			// The mobile number is placed into the query string through the %1$s placeholder and
			// sent as a GET with no further parameters.
			String json = NetWorkUtil.doGet(
					String.format("http://app.example/audioCourse/front/userAct.htm?&operate=showLoginName&loginName=%1$s", mobile), null);
			request = JsonUtils.parseArray(json,
					new TypeToken<BaseRequest>() {
					});
		} catch (Exception e) {
		}
		return request;
	}
	
}
