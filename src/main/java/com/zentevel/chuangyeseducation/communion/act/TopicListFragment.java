/*
 * Shows a pageable, expandable list of topics, each group a TopicInfoBean with its comments as
 * children, loaded through one of five ITopicSrv queries chosen by the TYPE_FLAG argument. The
 * services are built in onViewCreated with this fragment passed to ServiceFactory, and the public
 * methods taking a BaseRequest handle the outcomes: onLoadTopic fills the list, while focusTopic
 * and addComment reload it on success. Paging is shared state: a pull from the end sets
 * currentPage and isLoadMore, loadData reads them and onLoadTopic resets isLoadMore. Category
 * filters from onSearch reach only the distance and time queries.
 */
package com.zentevel.chuangyeseducation.communion.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.utils.StringUtils;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.adapter.TopicExpandableAdapter;
import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.observer.IRefresh;
import com.zentevel.chuangyeseducation.communion.observer.ISearch;
import com.zentevel.chuangyeseducation.communion.srv.ITopicOpt;
import com.zentevel.chuangyeseducation.communion.srv.ITopicSrv;
import com.zentevel.chuangyeseducation.communion.srv.TopicOpt;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.srv.IMessageSrv;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.AddCommentPopwindow;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.google.inject.Inject;
import com.syrezo.pulltorefresh.PullToRefreshBase;
import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class TopicListFragment extends ZMFragment implements IRefresh,
		AddCommentPopwindow.OnSubmit,ISearch {
	@InjectView(R.id.expandableListView)
	private PullToRefreshExpandableListView mListView;
	@Inject
	private ArrayList<TopicInfoBean> topicInfoBeanList;
	/**
	 * One-based page number sent as a string; every load that is not a load-more starts at 1.
	 */
	private int currentPage = 1;
	/**
	 * True from a pull-from-end until onLoadTopic gets a non-null request; while true, loadData
	 * keeps currentPage and the result is appended instead of replacing the list.
	 */
	private boolean isLoadMore;
	/**
	 * Fragment arguments holding TYPE_FLAG, TYPE_LN and TYPE_LA; every load reads them, so
	 * loadData cannot run before onViewCreated sets this.
	 */
	private Bundle bundler;
	private AddCommentPopwindow popwindow;
	private ITopicSrv topicSrv;
	private IMessageSrv messageSrv;
	private ITopicOpt topicOpt;

	/**
	 * Values of TYPE_FLAG that pick the query in loadData; any other value makes loadData send no
	 * request.
	 */
	public static final int TYPE_BY_DISTANCE = 1;
	public static final int TYPE_BY_TIME = 2;
	public static final int TYPE_BY_MINE = 3;
	public static final int TYPE_BY_REPEAT = 4;
	public static final int TYPE_BY_ATTENTION = 5;

	public static final String TYPE_FLAG = "TYPE_FLAG";
	public static final String TYPE_LN = "TYPE_LN";
	public static final String TYPE_LA = "TYPE_LA";

	int tag;
	/**
	 * Set only after the services exist; setUserVisibleHint and onSearch check it so they never
	 * reach loadData with null services.
	 */
	private boolean isCreated;
	@Override
	public int getLayoutId() {
		return R.layout.topic_list_fragment;
	}

	@Override
	public void onReloadData() {
		// Starts over at page 1 as a fresh load, which replaces the list instead of appending.
		currentPage = 1;
		isLoadMore = false;
		loadData();
	}

	@Override
	public void initObservers() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView();
		bundler = getArguments();
		tag = bundler.getInt(TYPE_FLAG);
		popwindow = new AddCommentPopwindow(getActivity());
		popwindow.addOnSubmitListener(this);
		topicSrv = ServiceFactory.newInstance(this, TopicSrv.class,
				new NetworkIntercept());
		topicOpt = ServiceFactory.newInstance(this, TopicOpt.class,
				new NetworkIntercept());
		messageSrv = ServiceFactory.newInstance(this, MessageSrv.class,
				new NetworkIntercept());
		// Set before the first load so later visibility changes and searches may load too.
		isCreated=true;
		loadData();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can arrive before the view exists, hence the isCreated guard; after
		// that, each time the page becomes visible it reloads page 1.
		if(isCreated&&isVisibleToUser){
			loadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			loadData();
		}
	}

	private void loadData() {
		// Any load that is not a load-more restarts at page 1, so callers only set isLoadMore to
		// page forward.
		if (!isLoadMore)
			currentPage = 1;
		// The loading dialog appears only for a fresh load on the visible page; a load-more relies
		// on the list's refreshing state, which onLoadTopic ends.
		if(getUserVisibleHint()&&!isLoadMore)
			createLoading("正在加载...",getActivity(),true,false);
		// Distance and time queries also pass the category key and value from onSearch, which are
		// null until a search; mine, repeat and attention take only page and coordinates.
		switch (tag) {
		case TYPE_BY_DISTANCE:
			topicSrv.loadTopicByDistance(String.valueOf(currentPage),
					bundler.getString(TYPE_LN), bundler.getString(TYPE_LA),tag_cate,cateId);
			break;
		case TYPE_BY_TIME:
			topicSrv.loadTopicByLastest(String.valueOf(currentPage),
					bundler.getString(TYPE_LN), bundler.getString(TYPE_LA),tag_cate,cateId);
			break;
		case TYPE_BY_MINE:
			topicSrv.loadTopicByMine(String.valueOf(currentPage),
					bundler.getString(TYPE_LN), bundler.getString(TYPE_LA));
			break;
		case TYPE_BY_REPEAT:
			topicSrv.loadTopicByRepeat(String.valueOf(currentPage),
					bundler.getString(TYPE_LN), bundler.getString(TYPE_LA));
			break;
		case TYPE_BY_ATTENTION:
			topicSrv.loadTopicByAttention(String.valueOf(currentPage),
					bundler.getString(TYPE_LN), bundler.getString(TYPE_LA));
		default:
			break;
		}
	}
	@InjectView(R.id.blank_bg)
	private ImageView blankImg;
	private void initListView() {
		// Only a pull at the end triggers the listener, so refreshing here always pages forward.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setEmptyView(blankImg);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ExpandableListView> refreshView) {
						// From page 1 a pull makes currentPage 2 and isLoadMore true; loadData
						// then asks for page 2 and onLoadTopic appends it.
						currentPage++;
						isLoadMore = true;
						loadData();
					}
				});
		mListView.getRefreshableView().setTranscriptMode(
				ExpandableListView.TRANSCRIPT_MODE_DISABLED);
		// Indicators are removed because groups are kept expanded and cannot be collapsed.
		mListView.getRefreshableView().setGroupIndicator(null);
		mListView.getRefreshableView().setChildIndicator(null);
		mListView.getRefreshableView().setChildDivider(new ColorDrawable(Color.TRANSPARENT));
		mListView
				.getRefreshableView()
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming every group click stops groups from collapsing after
						// onLoadTopic expands them.
						return true;
					}
				});

		mListView
				.getRefreshableView()
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Replying needs a login; without one the login screen opens instead.
						if (LoginUtil.isLogining(getActivity())) {
							TopicInfoBean group = (TopicInfoBean) mListView
									.getRefreshableView()
									.getExpandableListAdapter()
									.getGroup(groupPosition);
							CommentBean child = (CommentBean) mListView
									.getRefreshableView()
									.getExpandableListAdapter()
									.getChild(groupPosition, childPosition);
							// Builds a reply of comment type 2 to the tapped comment in its topic,
							// aimed at that comment's author; onSubmit posts any type other than 3
							// through addComment.
							CommentBean cb = new CommentBean();
							cb.setUserId(LoginUtil.getUserBean(getActivity())
									.getUserId());
							cb.setCommentType(2);
							cb.setCommentId(String.valueOf(child.getCommentId()));
							cb.setTopicInfoId(group.getId());
							cb.setAnswerUserId(child.getUserId());
							showCommentDialog(cb);
						} else {
							startActivity(new Intent(getActivity(),
									LoginAct.class));
						}
						// The click is left unconsumed.
						return false;
					}
				});
	}

	/**
	 * A null request only ends the loading and refresh states; the list and isLoadMore stay as
	 * they were.
	 */
	public void onLoadTopic(BaseRequest<TopicInfoBean> req) {
		closeLoading();
		mListView.onRefreshComplete();
		if (req != null) {
			if (!isLoadMore) {
				topicInfoBeanList.clear();
			}
			// A null page list goes through StringUtils.dealNull before addAll.
			topicInfoBeanList.addAll(StringUtils.dealNull(req.getList()));
			// A new adapter over the whole list is set for every page, so groups are expanded
			// again and, after a load-more, the view scrolls to the position equal to the group
			// count.
			mListView.getRefreshableView().setAdapter(
					new TopicExpandableAdapter(this, getActivity(),
							topicInfoBeanList));
			for (int i = 0; i < mListView.getRefreshableView()
					.getExpandableListAdapter().getGroupCount(); i++) {
				mListView.getRefreshableView().expandGroup(i, false);
			}
			if (isLoadMore){
				mListView.getRefreshableView().smoothScrollToPosition(topicInfoBeanList.size());
			}
			isLoadMore = false;
		}
	}

	/**
	 * The user id is turned into a string by concatenation before the follow request.
	 */
	public void focus(String topicId) {
		if (LoginUtil.isLogining(getActivity())) {
			topicOpt.focusTopic(LoginUtil.getUserBean(getActivity())
					.getUserId() + "", topicId);
		} else {

			startActivity(new Intent(getActivity(), LoginAct.class));
		}
	}

	public void focusTopic(BaseRequest req) {
		// Null means no usable response, a non-zero code shows the server's message, and code 0
		// reloads page 1.
		if (req == null) {
			ToastUtil.showShort(getActivity(), "关注失败，请稍候再试",Gravity.CENTER);
		} else if (req.getCode() != 0) {
			ToastUtil.showShort(getActivity(), req.getMsg(),Gravity.CENTER);
		} else {
			loadData();
		}
	}

	/**
	 * The popup is anchored on this fragment's root view.
	 */
	public void showCommentDialog(CommentBean cb) {
		popwindow.showWith(getView(), cb);
	}

	@Override
	public void onSubmit(CommentBean commentBean) {
		// Type 3 sends the content as a private message with the user id and answer user id; every
		// other type is posted as a comment.
		if (commentBean.getCommentType() == 3) {

			messageSrv.sendMessage(null, null, String.valueOf(commentBean.getUserId()),
					String.valueOf(commentBean.getAnswerUserId()), commentBean.getContent());

		} else {
			topicOpt.addComment(commentBean);
		}
	}

	public void sendMessage(BaseRequest req) {
		if (req == null || req.getCode() != 0) {
			ToastUtil.showShort(getActivity(), "私信发送失败",Gravity.CENTER);
		}else{
			// On success the server's own message is shown.
			ToastUtil.showShort(getActivity(), req.getMsg(),Gravity.CENTER);
		}
	}

	public void addComment(BaseRequest req) {
		if (req == null || req.getCode() != 0) {
			ToastUtil.showShort(getActivity(), "评论失败..",Gravity.CENTER);
		} else {
			// A posted comment shows up by reloading page 1.
			loadData();
		}
	}
	/**
	 * Category filter set by onSearch and cleared by clear with "back"; null means no filter.
	 */
	private String tag_cate;
	private String cateId;
	@Override
	public void onSearch(String key, String value) {
		tag_cate=key;
		cateId=value;
		if(isCreated)
			loadData();
	}
	@Override
	public void clear(String type) {
		// A null type throws here; "back" drops the filter, "refresh" resets the page, and any
		// type then reloads.
		if(type.equals("back")){
			tag_cate=null;
			cateId=null;
		}else if(type.equals("refresh")){
			currentPage=1;
		}
		loadData();
	}
}
