/*
 * Reads topic categories and pages of topics from the topic action. Each list method only picks an
 * operate name, the filters and whether a login is required. loadTopic builds the form, adds the
 * signed-in user's id when there is one, then POSTs and parses the reply. put, shared with
 * TopicOpt, skips null or empty values, so absent filters are simply not sent. Any exception
 * yields null instead of propagating.
 */
package com.zentevel.chuangyeseducation.communion.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.annotation.MethodMapping;

import com.zentevel.chuangyeseducation.communion.bean.AllCategory;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 交流圈话题查询，请求 front/topicInfoAct.htm。
 * 列表参数：pageNoStr（从 1 开始）、pageSizeStr、ln、la，登录后带 userId；
 * 按距离/最新还可带 cateTag（"1" 按项目，"2" 按类别）与 cateId。
 */
public class TopicSrv implements ITopicSrv {

	/**
	 * Ends with operate= so each call appends its operate name; package-private so TopicOpt posts
	 * to the same action.
	 */
	static final String TOPIC_URL = "http://edu-app.example/audioCourse/front/topicInfoAct.htm?&operate=";
	private static final String PAGE_SIZE = "10";

	@MethodMapping(value = "loadAllCategory")
	@Override
	public AllCategory loadAllCategory() {
		AllCategory all = null;
		try {
			// Passes null for the form, so the request carries only the operate in its URL.
			String json = NetWorkUtil.doPost(TOPIC_URL + "showAllCategory", null);
			BaseRequest<AllCategory> br = JsonUtils.parseArray(json, new TypeToken<BaseRequest<AllCategory>>(){});
			// obj is taken only when code is 0; any other code returns null, just like a failed
			// request.
			if (br != null && br.getCode() == 0) {
				all = br.getObj();
			}
		} catch (Exception e) {
		}
		return all;
	}

	@MethodMapping(value = "onLoadTopic")
	@Override
	public BaseRequest<TopicInfoBean> loadTopicByDistance(String page, String ln, String la, String cateTag, String cateId) {
		return loadTopic("showTopicByDistance", page, ln, la, cateTag, cateId, false);
	}

	@MethodMapping(value = "onLoadTopic")
	@Override
	public BaseRequest<TopicInfoBean> loadTopicByLastest(String page, String ln, String la, String cateTag, String cateId) {
		return loadTopic("showTopicByLatest", page, ln, la, cateTag, cateId, false);
	}

	@MethodMapping(value = "onLoadTopic")
	@Override
	public BaseRequest<TopicInfoBean> loadTopicByMine(String page, String ln, String la) {
		// Null filters make put drop cateTag and cateId, and true means no request is sent without
		// a login.
		return loadTopic("showMyTopic", page, ln, la, null, null, true);
	}

	@MethodMapping(value = "onLoadTopic")
	@Override
	public BaseRequest<TopicInfoBean> loadTopicByRepeat(String page, String ln, String la) {
		return loadTopic("showRepliedTopic", page, ln, la, null, null, true);
	}

	@MethodMapping(value = "onLoadTopic")
	@Override
	public BaseRequest<TopicInfoBean> loadTopicByAttention(String page, String ln, String la) {
		return loadTopic("showFollowedTopic", page, ln, la, null, null, true);
	}

	/**
	 * 取一页话题。needUser 为 true 时（我的/回复/关注）未登录不发请求，返回 null。
	 */
	private BaseRequest<TopicInfoBean> loadTopic(String operate, String page, String ln, String la,
			String cateTag, String cateId, boolean needUser) {
		BaseRequest<TopicInfoBean> br = null;
		try {
			// Read for every list, so distance and latest requests also carry userId when someone
			// is signed in.
			UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
			if (needUser && ub == null) {
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			put(params, "pageNoStr", page);
			put(params, "pageSizeStr", PAGE_SIZE);
			put(params, "ln", ln);
			put(params, "la", la);
			put(params, "cateTag", cateTag);
			put(params, "cateId", cateId);
			if (ub != null) {
				put(params, "userId", String.valueOf(ub.getUserId()));
			}
			String json = NetWorkUtil.doPost(TOPIC_URL + operate, params);
			br = JsonUtils.parseArray(json, new TypeToken<BaseRequest<TopicInfoBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}

	/** 只放非空的值 */
	static void put(Map<String, String> params, String key, String value) {
		// An empty string counts as absent: cateTag "" sends no cateTag key, the same as null.
		if (value != null && value.length() > 0) {
			params.put(key, value);
		}
	}
}
