/*
 * Sends the logged-in user's profile changes to the server and returns the parsed reply typed as
 * UserBean, or null when any step throws.
 */
package com.zentevel.chuangyeseducation.user.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/** 
 * 个人资料接口
 */
public class PersonSrv implements IPersonSrv {

	@Override
	public BaseRequest<UserBean> modifyInfo(HashMap<String, String> params) {
		BaseRequest request = null;
		try {
			// userId is added to the caller's own map, so the caller sees the change too; if no
			// user is cached, getUserBean yields null, this call throws and the method returns
			// null.
			params.put("userId", LoginUtil.getUserBean(
					CustomerApplication.getInstance()).getUserId() + "");
			HashMap<String, String> p = new HashMap<>();
			// The whole map, userId included, travels as one JSON string in the single form field
			// json.
			p.put("json", JsonUtils.parseJsonString(params));
			String json = NetWorkUtil.doPost("http://app.example/audioCourse/front/userAct.htm?&operate=updateUser", p);
			request = JsonUtils.parseArray(json,
					new TypeToken<BaseRequest<UserBean>>() {
					});
		} catch (Exception e) {
		}
		return request;
	}
}
