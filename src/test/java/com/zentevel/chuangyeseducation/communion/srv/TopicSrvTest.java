/*
 * Exercises the topic services as the screens call them: ServiceFactory.newInstance wraps an
 * implementation around a receiver, and each call's BaseRequest answer arrives later through one
 * of the receiver's methods. Screen records these answers in arrival order, and its next waits,
 * running the main looper, for the answer to the call just made. One test adds three topics and
 * checks their order by distance and by time, unfiltered and filtered; the other stops the server
 * and expects an answer that still arrives but carries a non-zero code.
 */
package com.zentevel.chuangyeseducation.communion.srv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.garvovio.framework.proxy.ServiceFactory;

import com.zentevel.chuangyeseducation.Host;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The topic services through the async proxy, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class TopicSrvTest {
	@Rule
	public final Host.ServerRule server = new Host.ServerRule();

	public static class Screen {
		/**
		 * A raw list lets both callbacks put their answers into one sequence.
		 */
		final List<BaseRequest> answers = new ArrayList<BaseRequest>();

		public void onLoadTopic(BaseRequest<TopicInfoBean> req) {
			answers.add(req);
		}

		public void addTopic(BaseRequest req) {
			answers.add(req);
		}

		/**
		 * Returns the answer at index before, the first one to arrive after next starts waiting;
		 * an answer that came before the call to next would be skipped.
		 */
		BaseRequest next() throws InterruptedException {
			int before = answers.size();
			Host.waitUntil("an answer", () -> answers.size() > before);
			return answers.get(before);
		}
	}

	static List<String> contents(BaseRequest<TopicInfoBean> req) {
		List<String> l = new ArrayList<String>();
		for (TopicInfoBean t : req.getList()) l.add(t.getContent());
		return l;
	}

	@Test
	public void topicsFilterByProjectOrCategoryAndSortByDistance() throws Exception {
		UserBean user = Host.signedIn("13900000003", "pw");

		Screen screen = new Screen();
		ITopicOpt opt = ServiceFactory.newInstance(screen, TopicOpt.class);
		// Beijing, Guangzhou, Shanghai: project (category1), category (category2)
		String[][] places = {{"北京", "116.40", "39.90", "1", "2"}, {"广州", "113.26", "23.13", "2", "2"}, {"上海", "121.47", "31.23", "1", "3"}};
		// Each topic is confirmed with code 0 before the next is sent, so they are created in the
		// order Beijing, Guangzhou, Shanghai.
		for (String[] p : places) {
			TopicInfoBean t = new TopicInfoBean();
			t.setUserId(user.getUserId());
			t.setContent(p[0]);
			t.setMemo(p[0]);
			t.setLongitude(Double.parseDouble(p[1]));
			t.setLatitude(Double.parseDouble(p[2]));
			t.setCategory1(p[3]);
			t.setCategory2(p[4]);
			opt.addTopic(t);
			assertEquals(0, screen.next().getCode());
		}

		ITopicSrv srv = ServiceFactory.newInstance(screen, TopicSrv.class);
		// Asked from Shenzhen
		srv.loadTopicByDistance("1", "114.06", "22.54", null, null);
		assertEquals(List.of("广州", "上海", "北京"), contents(screen.next()));
		// By time the newest comes first, the reverse of the order they were added.
		srv.loadTopicByLastest("1", "114.06", "22.54", null, null);
		assertEquals(List.of("上海", "广州", "北京"), contents(screen.next()));
		// A topic matches if its project is the first filter or its category the second: with
		// "2","2" Guangzhou (2,2) and Beijing (1,2) match, Shanghai (1,3) does not.
		srv.loadTopicByDistance("1", "114.06", "22.54", "2", "2");
		assertEquals(List.of("广州", "北京"), contents(screen.next()));
		// With "1","1" Shanghai and Beijing match on project 1, listed newest first; Guangzhou
		// (2,2) matches neither.
		srv.loadTopicByLastest("1", "114.06", "22.54", "1", "1");
		assertEquals(List.of("上海", "北京"), contents(screen.next()));
	}

	@Test
	public void failedCallAnswersWithARequestThatIsNoSuccess() throws Exception {
		// The proxy now points at port 1, so the call fails as with no network.
		Host.stopServer(server.get());
		Screen screen = new Screen();
		ITopicSrv srv = ServiceFactory.newInstance(screen, TopicSrv.class);
		srv.loadTopicByDistance("1", "114.06", "22.54", null, null);
		BaseRequest req = screen.next();
		assertNotEquals(0, req.getCode());
	}
}
