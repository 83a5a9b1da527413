package com.zentevel.chuangyeseducation.communion.srv;

import com.zentevel.chuangyeseducation.communion.bean.AllCategory;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.constant.BaseRequest;

/**
 * 交流圈话题查询接口。每个方法的结果由代理回调到调用者的同名方法（见实现类上的 @MethodMapping）：
 * loadAllCategory(AllCategory)，话题列表都回调 onLoadTopic(BaseRequest&lt;TopicInfoBean&gt;)。
 */
public interface ITopicSrv {

	/** 全部类别与项目标签 */
	public AllCategory loadAllCategory();

	/** 离 (ln, la) 最近的话题在前；cateTag/cateId 为空时不筛选 */
	public BaseRequest<TopicInfoBean> loadTopicByDistance(String page, String ln, String la, String cateTag, String cateId);

	/** 最新发表的话题在前；cateTag/cateId 为空时不筛选 */
	public BaseRequest<TopicInfoBean> loadTopicByLastest(String page, String ln, String la, String cateTag, String cateId);

	/** 当前登录用户发表的话题 */
	public BaseRequest<TopicInfoBean> loadTopicByMine(String page, String ln, String la);

	/** 当前登录用户评论过的话题 */
	public BaseRequest<TopicInfoBean> loadTopicByRepeat(String page, String ln, String la);

	/** 当前登录用户关注的话题 */
	public BaseRequest<TopicInfoBean> loadTopicByAttention(String page, String ln, String la);
}
