package com.zentevel.chuangyeseducation.user.act;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.garvovio.framework.view.ZMFragmentActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.adapter.MyCommunionViewpagerAdapter;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.syrezo.view.viewpager.UnderlinePageIndicator;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的交流
 */
@ContentView(R.layout.my_topic_frame_layout)
public class MyCommunionFrameAct extends ZMFragmentActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener{
	private SimpleTitleBarAdapter titleBar;

	@InjectView(R.id.view_page_underLine)
	private UnderlinePageIndicator pageIndicator;
	
	@InjectView(R.id.navGroup)
	private RadioGroup navGroup;
	
	@InjectView(R.id.viewpager)
	private ViewPager mViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "我的交流");
		titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		
		mViewPager.setAdapter(new MyCommunionViewpagerAdapter(getSupportFragmentManager()));
		pageIndicator.setViewPager(mViewPager);
		pageIndicator.setOnPageChangeListener(this);	
		navGroup.setOnCheckedChangeListener(this);
		// Keeps two pages on each side alive, so with two tabs every page stays in memory once
		// created.
		mViewPager.setOffscreenPageLimit(2);
		//radioGroup id with RadioButton id
		for (int idx = 0; idx < navGroup.getChildCount(); idx ++) {
			// These ids must be set before the first performClick, or the check event carries the
			// layout ids instead of indexes.
			navGroup.getChildAt(idx).setId(idx);
		}
		//default is the first tab
		navGroup.getChildAt(0).performClick();
	}

	@Override
	public void initObservers() {
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	/**
	 * A swipe checks the matching button, which fires onCheckedChanged back to the indicator with
	 * the page it already shows.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)navGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The modulo keeps the index inside the tab range; with two tabs, an id of 3 maps to
		// page 1.
		pageIndicator.setCurrentItem(checkedId % navGroup.getChildCount());
	}
}
