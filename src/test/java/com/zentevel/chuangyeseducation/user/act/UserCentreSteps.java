package com.zentevel.chuangyeseducation.user.act;

import static org.junit.Assert.assertEquals;

import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.TopicOpt;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

/** What the user centre's and the community's tests put on the server beyond Host's steps: topics and comments. */
public final class UserCentreSteps {
	/**
	 * Only static steps; no instances.
	 */
	private UserCentreSteps() {
	}

	/** A topic posted on the server as the publish screen posts it, with no tags and no place; its id. */
	public static int topic(UserBean author, String content) {
		return topic(author, content, null, null, null, null);
	}

	/** A topic posted as PublishTopicAct posts it (project and category ids, the fix); null ln: no place. Its id. */
	public static int topic(UserBean author, String content, Integer project, Integer category, Double ln, Double la) {
		TopicInfoBean bean = new TopicInfoBean();
		bean.setUserId(author.getUserId());
		bean.setContent(content);
		// The place and both coordinates are set only when ln is given. la is read only then.
		if (ln != null) {
			bean.setMemo("北京");
			bean.setLongitude(ln);
			bean.setLatitude(la);
		}
		// A missing id stays null rather than becoming the text "null".
		bean.setCategory1(project == null ? null : String.valueOf(project));
		bean.setCategory2(category == null ? null : String.valueOf(category));
		BaseRequest<TopicInfoBean> req = new TopicOpt().addTopic(bean);
		// A failed post stops the test at this step instead of at a later list check.
		assertEquals(0, req.getCode());
		return req.getObj().getId();
	}

	/** A comment on a topic, made on the server as the topic list makes it. */
	public static void comment(UserBean by, int topicId, String content) {
		CommentBean bean = new CommentBean();
		bean.setUserId(by.getUserId());
		bean.setTopicInfoId(topicId);
		bean.setCommentType(1);
		bean.setContent(content);
		// A failed comment stops the test at this step.
		assertEquals(0, new TopicOpt().addComment(bean).getCode());
	}
}
