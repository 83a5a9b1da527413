/*
 * Shows a pull-to-refresh expandable list of articles and fetches them page by page through a
 * service made by ServiceFactory. The injected list is handed to the adapter, and it is the list
 * that onLoadArticle fills. onViewCreated, onResume and the refresh listener each set currentPage
 * and isLoadMore before they call loadData. onLoadArticle then reads isLoadMore to choose between
 * replacing the list and appending to it. Tapping a group opens the article detail screen for that
 * bean, and onSearch asks for articles by keyword with only pull-down enabled.
 */
package com.zentevel.chuangyeseducation.user.act;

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
import com.zentevel.chuangyeseducation.index.act.ArticleDetailWithWebAct;
import com.zentevel.chuangyeseducation.index.adapter.EvtListAdatepter;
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
 * 首页最新活动
 */
public class MyEventOfIndexAct extends ZMFragment implements ISearch {

	@InjectView(R.id.blank_bg)
	private ImageView blankImg;

	@InjectView(R.id.expandableListView)
	private PullToRefreshExpandableListView listView;
	
	/**
	 * Page number sent to the server; it starts at 1, grows with each pull up and goes back to 1 on
	 * a pull down or a resume.
	 */
	private int currentPage = 1;


	@Inject
	private ArrayList<ArticleBean> articleBean; 

	private EvtListAdatepter mAdapter;

	private IIndexSrv indexSrv;
	
	/**
	 * True only after a pull from the end; onLoadArticle appends when it is true and replaces when
	 * it is false.
	 */
	private boolean isLoadMore;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class, new NetworkIntercept());
		// With no articles in the adapter, the blank image is shown in place of the list.
		listView.setEmptyView(blankImg);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter  = new EvtListAdatepter(getActivity(), articleBean);
		listView.getRefreshableView().setAdapter(mAdapter);
		// Null removes the default expand arrow from each group row.
		listView.getRefreshableView().setGroupIndicator(null);
		// In BOTH mode a pull from either end lands here: a pull down reloads the first page, a pull
		// up asks for the next page and appends it.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> arg0) {
				isLoadMore = arg0.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
				currentPage = isLoadMore ? currentPage + 1 : 1;
				loadData();
			}
		});
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				ArticleBean ab;
				ab = articleBean.get(groupPosition);
				Intent intent = new Intent(MyEventOfIndexAct.this.getActivity(), ArticleDetailWithWebAct.class);
				// The chosen bean goes both into the application-wide share slot and into the
				// intent extra.
				CustomerApplication.getInstance().setShareBean(ab);
				intent.putExtra("articleBean", ab);
				intent.putExtra("tag", IIndexSrv.COLLECT_ACT);
				startActivity(intent);
				// Returning false leaves the list free to run its default group click handling
				// after the detail screen is started.
				return false;
			}
		});
		isLoadMore = false;
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, including the first one right after onViewCreated, so the
		// first page is fetched again and replaces the list.
		currentPage = 1;
		isLoadMore = false;
		loadData();
	}

	private void loadData() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Without arguments the plain article request is sent with a fixed first value; with
		// arguments, the "type" string is passed to the collect variant instead.
		Bundle data = getArguments();
		if (data == null) {
			indexSrv.loadArticle("3", String.valueOf(currentPage));
			
		}else {
			indexSrv.loadArticleWithCollect(String.valueOf(currentPage), data.getString("type"));
		}

		
			
	}
	
	/**
	 * A null reply shows a network toast. Code 0 with a non-empty list appends the list, clearing
	 * it first unless loading more. Code 0 with an empty list leaves the current list as it is,
	 * even on a page-1 reload. Any other code clears the list unless loading more. For example, a
	 * pull up to page 3 that returns 5 articles adds them after the ones already shown.
	 */
	public void onLoadArticle(BaseRequest<ArticleBean> req) {
		closeLoading();
		// This ends the pull spinner before any branch, so it stops on failure too.
		listView.onRefreshComplete();
		if (req == null) {
			ToastUtil.showShort(getActivity(), "网络不给力呀", Gravity.CENTER);
		}else if (req.getCode() == 0) {
			if (req.getList() == null || req.getList().size() == 0) {
			}else {
				if (!isLoadMore) 
					articleBean.clear();
				articleBean.addAll(req.getList());
				mAdapter.notifyDataSetChanged();
			}
		} else {
			if (!isLoadMore) {
				articleBean.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void initObservers() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.my_event_list_fragment;
	}

	@Override
	public void onSearch(String keyWord) {
		// Search disables pulling, so no paging runs over search results; the next loadData sets
		// BOTH again.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		createLoading("正在加载数据...", getActivity(), true, false);
		indexSrv.loadArticleByKeyWord("10", keyWord);
	}

}
