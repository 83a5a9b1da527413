/*
 * Lists activity articles in a pull-to-refresh expandable list. The list is backed by an injected
 * ArrayList that EvtListAdatepter shares, and currentPage and isLoadMore choose which page to
 * request and whether the reply is appended or replaces the rows. loadData requests the activity
 * list, or the collection list when the fragment has arguments. onSearch sends a keyword query
 * instead, and onLoadArticle merges every reply into the shared list. Tapping a group stores the
 * bean in CustomerApplication and opens ArticleDetailWithWebAct.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.adapter.EvtListAdatepter;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.observer.ISearch;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.zentevel.chuangyeseducation.view.ReleaseDialog;
import com.google.inject.Inject;
import com.syrezo.pulltorefresh.PullToRefreshBase;
import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 活动list列表
 *
 */
public class EventOfIndexAct extends ZMFragment implements ISearch{

	@InjectView(R.id.expandableListView)
	private PullToRefreshExpandableListView listView;
	
	@InjectView(R.id.blank_bg)
	private ImageView blankImg;
	
	@InjectView(R.id.release_event)
	private Button releaseEvent;
	/**
	 * The adapter holds this same list instance, so clearing it or adding to it and then calling
	 * notifyDataSetChanged updates the rows on screen.
	 */
	@Inject
	private ArrayList<ArticleBean> articleBean;
	private EvtListAdatepter mAdapter;
	private IIndexSrv indexSrv;
	/**
	 * When true, onLoadArticle appends a reply; when false, a reply replaces the rows.
	 */
	private boolean isLoadMore;
	
	private int currentPage = 1;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class,new NetworkIntercept());
		
		// The blank image shows in place of the list while the list has no rows.
		listView.setEmptyView(blankImg);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new EvtListAdatepter(getActivity(), articleBean);
		listView.getRefreshableView().setAdapter(mAdapter);
		listView.getRefreshableView().setGroupIndicator(null);
		// A pull up asks for the next page and appends its rows; a pull down reloads page 1.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Starting from page 2, a pull up requests page 3 and appends it, while a pull
				// down requests page 1 and replaces the list.
				isLoadMore = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
				currentPage = isLoadMore ? currentPage + 1 : 1;
				loadData();
			}
		});
		listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//跳转到详情页面
				ArticleBean ab = articleBean.get(groupPosition);
				Intent intent = new Intent(getActivity(), ArticleDetailWithWebAct.class);
				
				CustomerApplication.getInstance().setShareBean(ab);
				
				intent.putExtra("articleBean", ab);
				intent.putExtra("tag", IIndexSrv.COLLECT_ACT);//从活动界面跳转到Ariticle详情界面
				startActivity(intent);
				// Returning false also lets the list run its default group handling after the
				// detail screen opens.
				return false;
			}
		});
		isLoadMore = false;
		loadData();
		
		releaseEvent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReleaseDialog releaseDialog = new ReleaseDialog(EventOfIndexAct.this.getActivity(), R.style.ReleaseDialog,R.layout.release_dialog);
				releaseDialog.show();
			}
		});
	}
	
	private void loadData(){
		// Sets both pull directions back on, because onSearch limits the list to pull down.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		Bundle b = getArguments();
			
		// With no arguments the fragment lists activities; the collection screen passes a "type"
		// argument instead.
		if(b == null){
			indexSrv.loadArticle(IIndexSrv.TAG_ACT, String.valueOf(EventOfIndexAct.this.currentPage));
		}else{
			//从我的收藏的界面启动的
			indexSrv.loadArticleWithCollect(String.valueOf(currentPage),b.getString("type"));
		}
	}
	
	@Override
	public void initObservers() {
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.event_list_fragment;
	}

	/**
	 * 进行搜索,搜索条目的时候需要添加的属性就是tag==10.但是传进来的是搜索字符串
	 * */
	@Override
	public void onSearch(String s) {
		//改变listViewMode
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
		createLoading("正在加载数据...", getActivity(), true, false);
		isLoadMore = false; // the results replace the list, also after a pull
		indexSrv.loadArticleByKeyWord("10", s);
	}

	/**
	 * 加载更多 完毕的时候
	 * @param req
	 */
	public void onLoadArticle(BaseRequest<ArticleBean> req) {
		closeLoading();
		// The refresh spinner stops after every reply, whichever pull started it.
		listView.onRefreshComplete();
		
		if(req == null){
			ToastUtil.showShort(getActivity(), "网络不给力呀", Gravity.CENTER);
		}else if(req.getCode() == 0){
			List<ArticleBean> list = req.getList();
			// A successful but empty page changes nothing, so pulling up past the last page keeps
			// the current rows.
			if(list != null && list.size() != 0){
				if(!isLoadMore){
					//如果是刷新 清空list  
					articleBean.clear();
				}
				articleBean.addAll(req.getList());
				mAdapter.notifyDataSetChanged();
			}
		}else{
			// On a failure code a reload empties the list, while a failed pull up keeps the rows
			// already shown.
			if(!isLoadMore){
				//如果是刷新 清空list  
				articleBean.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

    @Override
    public  void onResume() {
        super.onResume();
        // Runs together with the first load in onViewCreated, so the first showing sends two
        // requests. Back from a detail after a pull up, the list loads afresh from page 1.
        currentPage = 1;
        isLoadMore = false;
        loadData();
    }
}
