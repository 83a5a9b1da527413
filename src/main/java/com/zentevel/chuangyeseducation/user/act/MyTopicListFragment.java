/*
 * Lists topics in a pull-to-refresh expandable list and lets the user tick topics and delete them.
 * The int stored under TYPE_FLAG in the arguments picks which server query is sent. onViewCreated,
 * setUserVisibleHint once the view exists, onHiddenChanged, onReloadData and clear all call
 * loadData. Only a pull up sets isLoadMore, which keeps the page number and skips the loading
 * dialog. onLoadTopic replaces or appends to the injected list, builds a new adapter over it and
 * expands every group. Delete posts the ticked ids from an AsyncTask and, on code 0, removes the
 * ticked beans from the adapter's list.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.utils.StringUtils;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.observer.IRefresh;
import com.zentevel.chuangyeseducation.communion.srv.ITopicSrv;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.adapter.MyTopicExpandableAdapter;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.google.inject.Inject;
import com.syrezo.pulltorefresh.PullToRefreshBase;
import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 我的话题列表
 */
public class MyTopicListFragment extends ZMFragment implements IRefresh {

	@InjectView(R.id.expandableListView) private PullToRefreshExpandableListView mListView;
	@InjectView(R.id.blank_bg) private ImageView blankImg;
	@InjectView(R.id.txtDesc) private CheckBox txtDesc;
	@InjectView(R.id.delete) private TextView delete;
	/**
	 * This one list instance is cleared, appended to and handed to each new adapter.
	 */
	@Inject private ArrayList<TopicInfoBean> topicInfoBeanList;
	
	/**我的话题**/
	public static final int TYPE_BY_MINE = 3;
	/** 距离最近（活动） **/
	public static final int TYPE_BY_DISTANCE = 1;
	/** 按活动发布日期(最新活动) **/
	public static final int TYPE_BY_TIME = 2;
	/**
	 * Selects loadTopicByRepeat in loadData.
	 */
	public static final int TYPE_BY_REPEAT = 4;
	/* 我关注的话题 */
	public static final int TYPE_BY_ATTENTION = 5;

	
	private ITopicSrv topicSrv;
	
	/**
	 * 参数中列表类型的键
	 */
	public static final String TYPE_FLAG = "TYPE_FLAG";
	/** 经度 **/
	public static final String TYPE_LN = "TYPE_LN";
	/** 纬度 **/
	public static final String TYPE_LA = "TYPE_LA";

	/**
	 * The arguments are kept so that each load can read longitude and latitude; they must be
	 * present, because onViewCreated reads the type from them.
	 */
	private Bundle bundler;
	/**
	 * Passed only to the distance and latest queries; within this class clear is the only place
	 * that sets it, to null.
	 */
	private String tag_cate;
	private String cateId;
	private int currentPage = 1;
	private boolean isLoadMore;
	int tag;
	/**
	 * setUserVisibleHint can arrive before onViewCreated, while topicSrv is still null; this flag
	 * holds those early calls back from loadData.
	 */
	private boolean isCreated;
	MyTopicExpandableAdapter myTopicExpandableAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView();
		bundler = getArguments();
		// A missing key reads as 0, which matches no case in loadData, so no request is sent.
		tag = bundler.getInt(TYPE_FLAG);

		topicSrv = ServiceFactory.newInstance(this, TopicSrv.class, new NetworkIntercept());

		isCreated = true;
		loadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreated && isVisibleToUser) {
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
		if (!hidden) {
			loadData();
		}
	}

	private void loadData() {
		// Any load other than a pull up starts again from page 1. For example, a pull up from page
		// 1 sets currentPage to 2 and isLoadMore to true, and this line leaves 2 as it is.
		if (!isLoadMore)
			currentPage = 1;
		// The blocking dialog appears only for a visible first-page load; paging relies on the
		// pull footer alone.
		if (getUserVisibleHint() && !isLoadMore) {
			createLoading("正在加载...", getActivity(), true, false);
		}
		switch (tag) {
		case TYPE_BY_DISTANCE: {
			topicSrv.loadTopicByDistance(String.valueOf(currentPage), bundler.getString(TYPE_LN),bundler.getString(TYPE_LA), tag_cate, cateId);
		}
			break;
		case TYPE_BY_TIME: {
			topicSrv.loadTopicByLastest(String.valueOf(currentPage), bundler.getString(TYPE_LN), bundler.getString(TYPE_LA), tag_cate, cateId);
		}
			break;
		case TYPE_BY_MINE:
			topicSrv.loadTopicByMine(String.valueOf(currentPage), bundler.getString(TYPE_LN), bundler.getString(TYPE_LA));
		break;
		case TYPE_BY_REPEAT:
			topicSrv.loadTopicByRepeat(String.valueOf(currentPage), bundler.getString(TYPE_LN), bundler.getString(TYPE_LA));
		break;
		case TYPE_BY_ATTENTION:
			topicSrv.loadTopicByAttention(String.valueOf(currentPage), bundler.getString(TYPE_LN), bundler.getString(TYPE_LA));
		default: break;
		}
	}

	private void initListView() {
		// Only pulling up is enabled, so the list offers no pull-down refresh; reloading comes
		// from visibility changes, onReloadData and clear.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setEmptyView(blankImg);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				currentPage++;
				isLoadMore = true;
				loadData();
			}
		});
		// Disabled, so appending new data does not scroll the list on its own.
		mListView.getRefreshableView().setTranscriptMode(ExpandableListView.TRANSCRIPT_MODE_DISABLED);
		mListView.getRefreshableView().setGroupIndicator(null);
		mListView.getRefreshableView().setChildIndicator(null);
		mListView.getRefreshableView().setChildDivider(new ColorDrawable(Color.TRANSPARENT));
		txtDesc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Before the first load the adapter is still null: there is nothing to tick yet.
				if (myTopicExpandableAdapter != null)
					myTopicExpandableAdapter.checkAll(isChecked);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first load there is no list to delete from.
				if (myTopicExpandableAdapter == null)
					return;
				Map<String, String> pair = new HashMap<String, String>();
				pair.put("ids", getIds());
				DeleteAsync async = new DeleteAsync();
				async.execute(pair);
			}
		});
	}

	/**
	 * Builds a comma-joined string of ticked topic ids, taken from the adapter's list. Ticked ids
	 * 5 and 7 give "5,7," and then "5,7" once the trailing comma is dropped. With nothing ticked
	 * the result is an empty string.
	 */
	private String getIds () {
		String ids = "";
		List<TopicInfoBean> beans = myTopicExpandableAdapter.getTopicBeans();
		for (TopicInfoBean bean : beans) {
			if (bean.isCheck()) {
				ids += bean.getId() + ",";
			}
		}
		if (ids.length() > 1)
			ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	/**
	 * Handles a topic reply. A null reply only closes the loading dialog and the pull footer, so
	 * the list stays as it was. Otherwise the adapter is rebuilt over the whole list on every
	 * load, and this is also where myTopicExpandableAdapter is first assigned for the tick-all box
	 * and delete.
	 */
	public void onLoadTopic(BaseRequest<TopicInfoBean> req) {
		closeLoading();
		mListView.onRefreshComplete();
		if (req != null) {
			if (!isLoadMore)
				topicInfoBeanList.clear();
			topicInfoBeanList.addAll(StringUtils.dealNull(req.getList()));
			myTopicExpandableAdapter = new MyTopicExpandableAdapter(this, getActivity(), topicInfoBeanList);
			mListView.getRefreshableView().setAdapter(myTopicExpandableAdapter);
			// Every group is expanded, so children show without a tap.
			for (int i = 0; i < mListView.getRefreshableView().getExpandableListAdapter().getGroupCount(); i++) {
				mListView.getRefreshableView().expandGroup(i, false);
			}
			if (isLoadMore) {
				// Scrolls toward the end of the grown list so the newly appended topics come into
				// view.
				mListView.getRefreshableView().smoothScrollToPosition(topicInfoBeanList.size());
			}
			isLoadMore = false;
		}
	}

	@Override
	public void initObservers() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.my_topic_list_fragment;
	}

	@Override
	public void onReloadData() {
		// Same effect as a fresh load: page 1, with the list replaced.
		currentPage = 1;
		isLoadMore = false;
		loadData();
	}

	@Override
	public void clear(String type) {
		tag_cate = null;
		cateId = null;
		loadData();
	}

	/**
	 * Runs the delete POST off the main thread and updates the adapter on the main thread once the
	 * POST is done.
	 */
	class DeleteAsync extends AsyncTask<Map<String, String>, Integer, String> {

		@Override
		protected String doInBackground(Map<String, String>... params) {
			String res = null;
			try {
				// Any exception is printed and leaves res null, so onPostExecute does nothing.
				res = NetWorkUtil.doPost("http://edu-app.example/audioCourse/front/topicInfoAct.htm?&operate=deleteMyTopic", params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 0) {
						List<TopicInfoBean> beans = myTopicExpandableAdapter.getTopicBeans();
						// Walks backwards so that each removal does not shift the indices still to
						// be visited.
						for (int i = beans.size() - 1 ; i >= 0; i--) {
							if (beans.get(i).isCheck()) {
								beans.remove(i);
							}
						}
						// Hands the pruned list back to the adapter to redraw.
						myTopicExpandableAdapter.reFresh(beans);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
