package com.zentevel.chuangyeseducation.communion.srv;

import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.constant.BaseRequest;

/**
 * 交流圈话题操作接口：发表、关注、评论。结果回调到调用者的 addTopic(BaseRequest)、
 * focusTopic(BaseRequest)、addComment(BaseRequest)。
 */
public interface ITopicOpt {

	/** 发表话题：category1 为项目 id，category2 为类别 id */
	public BaseRequest addTopic(TopicInfoBean bean);

	/** 关注话题 */
	public BaseRequest focusTopic(String userId, String topicId);

	/** 评论话题（commentType 1）或回复评论（commentType 2，commentId 为被回复的评论） */
	public BaseRequest addComment(CommentBean bean);
}
