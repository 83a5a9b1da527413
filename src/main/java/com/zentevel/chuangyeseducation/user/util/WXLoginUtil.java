/*
 * Runs the WeChat OAuth exchange in two calls. WXGetAccessToken turns an authorization code into a
 * ready user-info URL, which WXGetUserInfo then fetches and reduces to three fields.
 */
package com.zentevel.chuangyeseducation.user.util;

import cn.garvovio.framework.net.NetWorkUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信OAuth登录：用授权码换access_token，再取用户信息
 */
public class WXLoginUtil {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final String API = "http://api.weixin.qq.com/sns/";

	/**
	 * 用授权码换取access_token
	 * @return 获取用户信息的地址，失败时为null
	 */
	public String WXGetAccessToken(String code) {
		try {
			String json = NetWorkUtil.doGet(API + "oauth2/access_token?appid=" + APP_ID + "&secret="
					+ APP_SECRET + "&code=" + code + "&grant_type=authorization_code", null);
			JSONObject obj = JSON.parseObject(json);
			// An error reply carries no access_token, so the caller gets null, as it does on any
			// exception.
			if (!obj.containsKey("access_token")) {
				return null;
			}
			return API + "userinfo?access_token=" + obj.getString("access_token") + "&openid="
					+ obj.getString("openid");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取微信用户信息：nickname, openid, headimgurl
	 */
	public Map<String, String> WXGetUserInfo(String userInfoUrl) {
		Map<String, String> info = new HashMap<String, String>();
		// A failed first step passes null here, which yields an empty map instead of a request.
		if (userInfoUrl == null) {
			return info;
		}
		try {
			JSONObject obj = JSON.parseObject(NetWorkUtil.doGet(userInfoUrl, null));
			// Keys missing from the reply are stored as null values; a parse failure leaves the
			// map empty.
			info.put("nickname", obj.getString("nickname"));
			info.put("openid", obj.getString("openid"));
			info.put("headimgurl", obj.getString("headimgurl"));
		} catch (Exception e) {
		}
		return info;
	}
}
