package com.zentevel.chuangyeseducation.index.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.adapter.CategoryListAdapter;
import com.zentevel.chuangyeseducation.index.bean.CategoryBean;
import com.zentevel.chuangyeseducation.index.observer.ISearch;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ViewUtil;

import roboguice.inject.InjectView;

/**
 * 行业轮廓Fragment
 * */
public class TopOfIndexAct extends ZMFragment implements ISearch{

	/**
	 * The grid of categories, filled by loadCategory once the category reply arrives.
	 */
	@InjectView(R.id.gridView)
	private GridView gridView;

	private IIndexSrv indexSrv;

	/**
	 * Set in onViewCreated. It keeps setUserVisibleHint from loading before the views are injected
	 * and the service exists.
	 */
	private boolean isCreate;
	
	/**
	 * The hot-article child fragment most recently installed by loadData; searches are forwarded
	 * to it.
	 */
	HotOfIndexAct hotOfIndexAct ;

	/**
	 * A fragment that shows a grid of categories above an ads banner and a hot-article list, both
	 * placed as fragments into containers of its layout. loadData requests the categories and
	 * installs fresh banner and hot-list fragments; it runs once the view exists, and again each
	 * time the fragment becomes visible after that. The category reply arrives at loadCategory and
	 * fills the grid, a tap on a category opens its article list, and searches are passed to the
	 * current hot-list fragment.
	 */
	@Override
	public void initObservers() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.index_top_layout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Once the view exists, each time the fragment becomes visible all three sections are
		// reloaded.
		if (isCreate && isVisibleToUser) {
			loadData();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class, new NetworkIntercept());
		isCreate = true;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the adapter that loadCategory installed.
				CategoryBean cb = (CategoryBean) gridView.getAdapter().getItem(position);
				Intent it = new Intent(getActivity(),ArticleByCategoryAct.class);
				it.putExtra("typeBean", cb);
				startActivity(it);
			}
		});
		loadData();
	}

	/**
	 *  加载各种数据
	 * */
	private void loadData() {
		//加载课程种类目录的信息
		indexSrv.loadCategory();
		//加载轮播信息
		AdsFragment ads = new AdsFragment();
		// Each load commits a new banner fragment in place of the previous one in the same
		// container.
		getFragmentManager().beginTransaction().replace(R.id.adsFragment, ads).commit();
		//加载下面热门文章
		Bundle bundle = new Bundle();
		// Arguments read by HotOfIndexAct: the top-list tag and two flags.
		bundle.putString("tag", IIndexSrv.TAG_TOP);
		bundle.putBoolean("willScale", true);
		bundle.putBoolean("refresh", false);
		hotOfIndexAct = new HotOfIndexAct();
		hotOfIndexAct.setArguments(bundle);
		// A new HotOfIndexAct replaces the old one on each load, so hotOfIndexAct always points at
		// the latest instance for onSearch.
		getFragmentManager().beginTransaction().replace(R.id.topListFragment, hotOfIndexAct).commit();
	}

	/**
	 * 加载课程种类信息
	 * */
	public void loadCategory(@SuppressWarnings("rawtypes") BaseRequest req ) {
		// Any non-zero code leaves the grid as it was.
		if(req.getCode() == 0){
			gridView.setAdapter(new CategoryListAdapter(getActivity(), req.getList()));
			// The grid's height is set to fit its children only when the reply carries a list.
			if(req.getList()!=null){
				ViewUtil.setGridViewHeightBasedOnChildren(gridView, 10, 4);
			}
		}
	}

	@Override
	public void onSearch(String keyWord) {
		// Null until the first loadData, so a search before then does nothing.
		if(hotOfIndexAct != null){
			hotOfIndexAct.onSearch(keyWord);
		}
	}
	
}
