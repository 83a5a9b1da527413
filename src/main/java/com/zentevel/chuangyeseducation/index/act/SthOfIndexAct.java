/*
 * A fragment that shows a pull-to-refresh expandable list of articles, loaded one page at a time
 * through the index service. Without arguments it loads the topic list; with arguments, their
 * "type" selects a collection list instead. Replies come back to onLoadArticle, which uses the
 * shared fields currentPage and isLoadMore to decide whether to append to the shown list or
 * replace it. A keyword search replaces the list with its results and turns off pull-up paging
 * until the next load.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.adapter.SthListAdatepter;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.observer.ISearch;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.google.inject.Inject;
import com.syrezo.pulltorefresh.PullToRefreshBase;
import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 前沿话题
 * */
public class SthOfIndexAct extends ZMFragment implements ISearch{

	/**
	 * The adapter is given this same list, so onLoadArticle changes it in place and then notifies
	 * the adapter.
	 */
	@Inject
	private ArrayList<ArticleBean> articleBean;

	@InjectView(R.id.expandableListView)
	private PullToRefreshExpandableListView listView;

	@InjectView(R.id.blank_bg)
	private ImageView blankImg;

	// 页码
	private int currentPage = 1;

	private SthListAdatepter mAdapter;
	private IIndexSrv indexSrv;

	// 是否加载更多
	private boolean isLoadMore;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The service is created with this fragment as its target, so its replies are delivered
		// back to methods of this fragment.
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class, new NetworkIntercept());
		mAdapter = new SthListAdatepter(getActivity(), articleBean);
		listView.setEmptyView(blankImg);
		// Pulling from either end triggers onRefresh, where the direction decides between
		// appending and reloading.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setAdapter(mAdapter);
		listView.getRefreshableView().setGroupIndicator(null); // 去掉默认带的箭头
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Both pull directions land here: a pull up appends the next page, a pull down
				// reloads page 1.
				isLoadMore = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
				// For example, a pull up while on page 3 requests page 4, and a pull down always
				// requests page 1.
				currentPage = isLoadMore ? currentPage + 1 : 1;
				loadData();
			}
		});
		listView.getRefreshableView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// groupPosition indexes the same list the adapter shows.
						ArticleBean ab = articleBean.get(groupPosition);
						Intent intent = new Intent(getActivity(), ArticleDetailWithWebAct.class);
						// The bean is stored on the application object and also passed in the
						// intent before the detail screen starts.
						CustomerApplication.getInstance().setShareBean(ab);
						intent.putExtra("articleBean", ab);
						intent.putExtra("tag", IIndexSrv.COLLECT_STH);
						startActivity(intent);
						// Returning false lets the list also apply its default group-click
						// handling after the detail screen is started.
						return false;
					}
				});
		// The first load replaces whatever the injected list holds.
		isLoadMore = false; // 是否加载更多
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs again after onViewCreated on first show, so the current page is requested twice and
		// both replies pass through onLoadArticle. Back from a detail after a pull up, the list
		// loads afresh from page 1.
		currentPage = 1;
		isLoadMore = false;
		loadData();
	}

	/** 加载数据 */
	private void loadData() {
		// onSearch narrows the mode to pull-down only, so every regular load turns pull-up paging
		// back on.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		Bundle data = getArguments();
		// Without arguments the topic list is loaded; with arguments, "type" selects which
		// collection list is requested.
		if (data == null) {// 前沿话题
			indexSrv.loadArticle(IIndexSrv.TAG_STH,String.valueOf(currentPage));
		}else{
			indexSrv.loadArticleWithCollect(String.valueOf(currentPage),data.getString("type")); // 获取收藏列表
		}
	}

	/**
	 * 加载前沿话题列表数据
	 * 
	 * @param req
	 */
	public void onLoadArticle(BaseRequest<ArticleBean> req) {
		// This closes the loading dialog that onSearch opens.
		closeLoading();
		// The refresh indicator is stopped first, so it also stops on the early returns below.
		listView.onRefreshComplete();
		// A null reply is treated as a network failure: a toast is shown and the list is left
		// unchanged.
		if (req == null) {
			ToastUtil.showShort(getActivity(), "网络不给力呀", Gravity.CENTER);
		} else {
			if (req.getCode() == 0) {// ok
				// An empty or null page leaves the shown list as it is, whether the request was an
				// append or a replace.
				if (null == req.getList() || 0 == req.getList().size()) {// 最后一页
					return;
				}
				// A replace clears the list before adding, while an append keeps it; for example,
				// a page 1 reply shows only its own items, and a page 2 reply adds its items after
				// them.
				if (!isLoadMore) {
					articleBean.clear();
				}
				articleBean.addAll(req.getList());
				mAdapter.notifyDataSetChanged();
			} else {
				// An error code clears the list only when replacing; when appending, the items
				// already shown stay.
				if (!isLoadMore) {
					articleBean.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void initObservers() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.topic_list_fragment;
	}

	@Override
	public void onSearch(String keyWord) {
		// While search results are shown only a pull down works, and the load it starts switches
		// the mode back to BOTH.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		createLoading("正在加载数据...", getActivity(), true, false);
		isLoadMore = false; // the results replace the list, also after a pull
		indexSrv.loadArticleByKeyWord("9", keyWord);
	}

}
