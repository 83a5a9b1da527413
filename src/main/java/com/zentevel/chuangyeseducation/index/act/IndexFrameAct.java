/*
 * A fragment that hosts a set of pager pages behind a row of radio-button tabs and a search box.
 * The pager, the underline indicator and the tab group are tied together, so a swipe checks the
 * matching tab and a tab check moves the indicator, and with it the pager. A submitted query goes
 * to the page on screen, which must implement ISearch. Page start and pause are also reported to
 * an analytics agent while the fragment is resumed.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.adapter.IndexViewpagerAdapter;
import com.zentevel.chuangyeseducation.index.observer.ISearch;
import com.umeng.analytics.MobclickAgent;
import com.syrezo.view.viewpager.UnderlinePageIndicator;

import roboguice.inject.InjectView;

public class IndexFrameAct  extends ZMFragment implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{

	@InjectView(R.id.viewpager)
	private ViewPager mViewPager;
	@InjectView(R.id.navGroup)
	private RadioGroup navGroup;
	@InjectView(R.id.view_page_underLine)
	private UnderlinePageIndicator pageIndicator;
	@InjectView(R.id.editSearch)
	private SearchView searchView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The pages are fragments nested inside this fragment, so they are managed by the child
		// fragment manager.
		mViewPager.setAdapter(new IndexViewpagerAdapter(getChildFragmentManager()));
		pageIndicator.setViewPager(mViewPager);
		// The page-change listener is registered through the indicator bound on the line before,
		// so onPageSelected reaches this fragment via the indicator.
		pageIndicator.setOnPageChangeListener(this);
		navGroup.setOnCheckedChangeListener(this);
		// Up to four pages on each side of the current one stay alive, so switching between them
		// does not rebuild them.
		mViewPager.setOffscreenPageLimit(4);
		// Each tab's id is reset to its index, so the checkedId in onCheckedChanged equals a page
		// position; for example, the third button gets id 2 and selects page 2.
		for (int i = 0; i < navGroup.getChildCount(); i++) {
			navGroup.getChildAt(i).setId(i);
		}
		// This has to come after the checked-change listener is set: the click checks the first
		// tab, which runs onCheckedChanged and shows page 0.
		navGroup.getChildAt(0).performClick();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// The page on screen is taken from the pager's adapter and cast to ISearch; a page
				// fragment that does not implement it throws ClassCastException here.
				ISearch searchable = (ISearch) ((FragmentStatePagerAdapter)mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem());
				searchable.onSearch(query); 
				// Returning true marks the query as handled, so the SearchView takes no default
				// action on submit.
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to the SearchView's default handling;
				// nothing is searched while typing.
				return false;
			}
		});
	}

	/**
	 * 更新ViewPager的位置
	 * */
	public void slideTo(int position){
		// The scroll is animated; position is a page index.
		mViewPager.setCurrentItem(position,true);
	}
	
	
	@Override
	public void initObservers() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.index_frame_layout;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * Checking the tab at the same index fires onCheckedChanged, which sets the indicator to that
	 * same page.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)navGroup.getChildAt(position)).setChecked(true);
	}

	/**
	 * 根据游标状态显示隐藏搜索bar
	 * */
	private void toggleSearchBar(int position) {
		// Page 0 has no search bar; every other page shows it.
		if(position == 0){
			searchView.setVisibility(View.GONE);
		}else{
			searchView.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab ids run from 0 to count minus 1, so the modulo leaves them as they are; with four
		// tabs, id 3 selects page 3.
		pageIndicator.setCurrentItem(checkedId % navGroup.getChildCount());
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计数据
		MobclickAgent.onPageStart("IndexFrameAct"); //统计页面
		MobclickAgent.onResume(getActivity());// 友盟统计时长页面恢复
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计数据
		MobclickAgent.onPageEnd("IndexFrameAct"); 
		MobclickAgent.onPause(getActivity());// 友盟统计页面暂停
	}
	
}
