/*
 * Shows the home ad banner in a ViewPager. When the view is created it binds an
 * AdsBottomPosAdapter to the pager and the fragment's view, builds the index service for this
 * fragment and asks it for page "1" of the ads tag. onLoadArticle then hands a successful reply's
 * list to that adapter and starts its switching. onDestroyView stops the switching, and a view
 * built again gets a new adapter.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.adapter.AdsBottomPosAdapter;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * 首页广告banner bar
 *
 */
public class AdsFragment extends ZMFragment {
	@InjectView(R.id.viewpager)
	private ViewPager viewpager;
	private AdsBottomPosAdapter mAdapter;
	private IIndexSrv indexSrv;
	private ImageLoaderUtil imageloader;
	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViewpager(view);
	
		// The service must exist before the request on the next line, so this order matters.
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class,new NetworkIntercept());
		
		indexSrv.loadArticle(IIndexSrv.TAG_ADS, "1");
		
		imageloader = ImageLoaderUtil.getInstance(getActivity());
	}

	@Override
	public void initObservers() {

	}
	
	//加载成功后设置数据并开启自动轮播
	public void onLoadArticle(BaseRequest<ArticleBean> req) {
		
		// A code of 0 means the list loaded; any other code leaves the banner as it was, with no
		// message.
		if(req.getCode() == 0){
			List<ArticleBean> list = req.getList();
			mAdapter.setDataSource(list);
			// The adapter's switching starts with 5000L only after it has its data.
			mAdapter.startSwitch(5000L);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initViewpager(View view) {
		// A view created again gets an adapter of its own: the old one holds the old pager and dots.
		if (mAdapter == null || viewpager.getAdapter() != mAdapter) {
			mAdapter = new AdsBottomPosAdapter(getActivity(), view);
			mAdapter.setViewPager(viewpager);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner stops turning with its view.
		mAdapter.stopSwitch();
	}

	@Override
	public int getLayoutId() {
		return R.layout.ads_fragment;
	}
}
