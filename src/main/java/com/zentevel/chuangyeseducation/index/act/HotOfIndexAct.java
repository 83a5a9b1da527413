/*
 * Lists articles in a pull-to-refresh expandable list, with the source chosen by the numeric "tag"
 * argument. Tags below 6 page through ordinary article lists; larger tags select the
 * liked-with-article, attention, collection or category lists. onViewCreated reads the arguments,
 * wires the list and its clicks and loads the first page. setUserVisibleHint reloads page 1 when
 * the fragment is shown again, and onSearch runs a keyword query. Replies reach onLoadArticle,
 * which either replaces the shared list or appends to it depending on isLoadMore. Tapping a row
 * opens the detail screen for that article.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.utils.ImageUtils;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.adapter.TopListAdatepter;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.observer.ISearch;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.zentevel.chuangyeseducation.utils.ViewUtil;
import com.google.inject.Inject;
import com.syrezo.pulltorefresh.PullToRefreshBase;
import com.syrezo.pulltorefresh.PullToRefreshBase.Mode;
import com.syrezo.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class HotOfIndexAct extends ZMFragment implements ISearch {

	@InjectView(R.id.expandableListView)
	private PullToRefreshExpandableListView listView;

	/**
	 * The same list object is given to the adapter; onLoadArticle clears it or appends to it, then
	 * hands it back.
	 */
	@Inject
	private ArrayList<ArticleBean> mArticleBeanList;

	private int currentPage = 1;
	private boolean isLoadMore = false;

	private IIndexSrv indexSrv;
	private TopListAdatepter mAdapter;
	private String tag;
	private String articleId;
	private boolean willScale;
	private boolean refresh;
	@InjectView(R.id.blank_bg)
	private ImageView blankImg;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// setUserVisibleHint checks this flag, so it only loads once the views and service exist.
		isCreate = true;
		mAdapter = new TopListAdatepter(getActivity(), mArticleBeanList);
		listView.getRefreshableView().setAdapter(mAdapter);
		// 将控件里面的小箭头去掉
		listView.getRefreshableView().setGroupIndicator(null);
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class,
				new NetworkIntercept());
		// The tag defaults to the hot list; loadData parses it with Integer.valueOf, so it must be
		// a numeric string.
		tag = getArguments().getString("tag", IIndexSrv.TAG_HOT);
		willScale = getArguments().getBoolean("willScale", false);
		refresh = getArguments().getBoolean("refresh", true);
		if (!refresh) {
			listView.setMode(Mode.DISABLED);
		} else {
			listView.setMode(Mode.BOTH);
			listView.setOnRefreshListener(new OnRefreshListener<ExpandableListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
					// A pull up moves to the next page and appends; a pull down reloads page 1.
					isLoadMore = refreshView.getCurrentMode() == Mode.PULL_FROM_END;
					currentPage = isLoadMore ? currentPage + 1 : 1;
					loadData();
				}
			});
		}
		listView.setEmptyView(blankImg);
		// The article is stored in the application and also passed as an extra. Returning false
		// lets the list's own group handling run as well.
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				ArticleBean article = (ArticleBean) mAdapter
						.getGroup(groupPosition);
				Intent intent = new Intent(getActivity(), HotDetailAct.class);
				CustomerApplication.getInstance().setArticleBean(article);
				intent.putExtra("articleBean", article);
				startActivity(intent);
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArticleBean article = (ArticleBean) mAdapter
						.getGroup(position - 1);
				Intent intent = new Intent(getActivity(), HotDetailAct.class);
				intent.putExtra("articleBean", article);
				startActivity(intent);
			}
		});
		// Forces the first reply to replace any existing items rather than append to them.
		isLoadMore = false;
		loadData();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isCreate) {
			// A fresh show always goes back to page 1 in replace mode.
			currentPage = 1;
			isLoadMore = false;
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
// 设置下拉刷新模式
		if (!refresh) {
			listView.setMode(Mode.DISABLED);
		} else {
			listView.setMode(Mode.BOTH);
		}
		int tagValue = Integer.valueOf(tag);
		// Tags below 6 go to the generic paged request. Of the larger tags, only the four cases
		// below send a request. The liked list sends no page number, and the category list passes
		// the fixed value "8" with the article id.
		if (tagValue < 6) {
			indexSrv.loadArticle(tag, String.valueOf(currentPage));
		} else {
			switch (tagValue) {
				case IIndexSrv.TAG_YOUR_FAVERATE:
					articleId = getArguments().getString("articleId");
					indexSrv.showMyLike(articleId);
					break;
				case IIndexSrv.TAG_ATTENTION:
					indexSrv.showMyAttention(String.valueOf(currentPage));
					break;
				case IIndexSrv.TAG_MYCOLLECT:
					indexSrv.loadArticleWithCollect(String.valueOf(currentPage),getArguments().getString("type"));
					break;
				case IIndexSrv.TAG_GET_BY_CATEGORY:
					articleId = getArguments().getString("articleId");
					indexSrv.loadArticleWithCategory("8", String.valueOf(currentPage), articleId);
					break;
			}
		}
	}

	public void onLoadArticle(BaseRequest<ArticleBean> req) {
		// Both indicators are stopped before any check, so they end on every outcome, including a
		// null reply.
		listView.onRefreshComplete();
		this.closeLoading();
		if (req == null) {
			ToastUtil.showShort(getActivity(), "网络不给力呀",
					Gravity.CENTER);
			return;
		}
		if (req.getCode() == 0) {
			// An empty successful page returns early and leaves the rows already shown.
			if (req.getList() == null || req.getList().size() == 0) {
				return;
			}
			if (!isLoadMore) {
				mArticleBeanList.clear();
			}
			mArticleBeanList.addAll(req.getList());
			mAdapter.setDataSource(mArticleBeanList);
			// Used by the detail screen's embedded list: the list's height is set from its rows
			// plus 10 dp. If the conversion throws, the resize is skipped but the new data stays.
			if (willScale) {
				int hight;
				try {
					hight = ImageUtils.dip2px(getActivity(), 10);
				} catch (Exception e) {
					return;
				}
				ViewUtil.setPulltoRefreshExpandListViewHeightBasedOnChildren(listView, hight);
			}

		} else {
			// A failed reply clears the list only on a fresh load; rows from earlier pages stay
			// when loading more fails.
			if (!isLoadMore) {
				mArticleBeanList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean isCreate;

	@Override
	public int getLayoutId() {
		return R.layout.topic_list_fragment;
	}

	@Override
	public void onSearch(String keyWord) {
		// Only pull-down stays enabled during a search; the query goes out with the fixed tag "7".
		listView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		createLoading("正在加载数据...", getActivity(), true, false);
		isLoadMore = false; // the results replace the list, also after a pull
		indexSrv.loadArticleByKeyWord("7", keyWord);
	}

	@Override
	public void initObservers() {

	}

}
