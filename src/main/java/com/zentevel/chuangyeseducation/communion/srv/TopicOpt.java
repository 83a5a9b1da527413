/*
 * Sends the topic write operations. Each method fills a form map through TopicSrv.put, which
 * leaves out null or empty values, then POSTs it to TopicSrv.TOPIC_URL with the operate name
 * appended and parses the reply into a BaseRequest. Every @MethodMapping value here equals the
 * operate it sends. When building, sending or parsing throws, the method returns null, so callers
 * must handle null as well as a nonzero code.
 */
package com.zentevel.chuangyeseducation.communion.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.annotation.MethodMapping;

import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 交流圈话题操作，请求 front/topicInfoAct.htm：
 * addTopic（userId、content、memo、category1 项目 id、category2 类别 id、ln、la），
 * focusTopic（userId、topicId），
 * addComment（userId、topicInfoId、commentType、commentId、answerUserId、content、city）。
 */
public class TopicOpt implements ITopicOpt {

	@MethodMapping(value = "addTopic")
	@Override
	public BaseRequest addTopic(TopicInfoBean bean) {
		// Stays null unless parsing finishes, which is what the caller receives after any
		// exception in the try block.
		BaseRequest br = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			TopicSrv.put(params, "userId", String.valueOf(bean.getUserId()));
			TopicSrv.put(params, "content", bean.getContent());
			TopicSrv.put(params, "memo", bean.getMemo());
			TopicSrv.put(params, "category1", bean.getCategory1());
			TopicSrv.put(params, "category2", bean.getCategory2());
			TopicSrv.put(params, "ln", String.valueOf(bean.getLongitude()));
			TopicSrv.put(params, "la", String.valueOf(bean.getLatitude()));
			String json = NetWorkUtil.doPost(TopicSrv.TOPIC_URL + "addTopic", params);
			// Parsed with the TopicInfoBean type so obj and list come back as topic beans; the
			// other two methods here parse an untyped BaseRequest.
			br = JsonUtils.parseArray(json, new TypeToken<BaseRequest<TopicInfoBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}

	@MethodMapping(value = "focusTopic")
	@Override
	public BaseRequest focusTopic(String userId, String topicId) {
		BaseRequest br = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Null or empty ids are left out of the form rather than sent blank.
			TopicSrv.put(params, "userId", userId);
			TopicSrv.put(params, "topicId", topicId);
			String json = NetWorkUtil.doPost(TopicSrv.TOPIC_URL + "focusTopic", params);
			br = JsonUtils.parseArray(json, new TypeToken<BaseRequest>(){});
		} catch (Exception e) {
		}
		return br;
	}

	@MethodMapping(value = "addComment")
	@Override
	public BaseRequest addComment(CommentBean bean) {
		BaseRequest br = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			TopicSrv.put(params, "userId", String.valueOf(bean.getUserId()));
			TopicSrv.put(params, "topicInfoId", String.valueOf(bean.getTopicInfoId()));
			TopicSrv.put(params, "commentType", String.valueOf(bean.getCommentType()));
			TopicSrv.put(params, "commentId", bean.getCommentId());
			// A zero answerUserId is left out of the form entirely rather than sent as "0".
			if (bean.getAnswerUserId() != 0) {
				TopicSrv.put(params, "answerUserId", String.valueOf(bean.getAnswerUserId()));
			}
			TopicSrv.put(params, "content", bean.getContent());
			TopicSrv.put(params, "city", bean.getCity());
			String json = NetWorkUtil.doPost(TopicSrv.TOPIC_URL + "addComment", params);
			br = JsonUtils.parseArray(json, new TypeToken<BaseRequest>(){});
		} catch (Exception e) {
		}
		return br;
	}
}
