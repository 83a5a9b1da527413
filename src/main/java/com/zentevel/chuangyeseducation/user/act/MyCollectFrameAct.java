/*
 * Shows the collections screen: a ViewPager of fragments from MyCollectViewpagerAdapter, a row of
 * radio buttons acting as tabs, and an underline indicator. Swiping checks the matching button,
 * and checking a button moves to the matching page through the indicator, which keeps the two in
 * step. This relies on each button's id being equal to its index.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.garvovio.framework.view.ZMFragmentActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.adapter.MyCollectViewpagerAdapter;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.syrezo.view.viewpager.UnderlinePageIndicator;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/** 我的收藏 */
@ContentView(R.layout.my_collect_frame_layout)
public class MyCollectFrameAct extends ZMFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener{
	
	@InjectView(R.id.navGroup) private RadioGroup  navGroup;
 	@InjectView(R.id.viewpager) private ViewPager  mViewPager; 			//碎片的滑动容器
	@InjectView(R.id.view_page_underLine) private UnderlinePageIndicator pageIndicator;
	
	private SimpleTitleBarAdapter titleBar;
	
    
	@Override
	public void initObservers() {  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//titleBar
        this.titleBar = new SimpleTitleBarAdapter(this, "我的收藏");
        this.titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
        
        //viewpager
 		mViewPager.setAdapter(new MyCollectViewpagerAdapter(getSupportFragmentManager()));
 		
 		//viewpagerLine
 		pageIndicator.setViewPager(mViewPager);
 		pageIndicator.setOnPageChangeListener(this);
 		
 		navGroup.setOnCheckedChangeListener(this);
 		// Keeps up to 3 pages on each side of the current one alive, so switching tabs does not
 		// rebuild nearby fragments.
 		mViewPager.setOffscreenPageLimit(3); //预加载
 		
 		// Button ids are overwritten with 0, 1, 2 and so on, so a checked id doubles as a page
 		// index.
 		for (int i = 0; i < navGroup.getChildCount(); i ++) {
			navGroup.getChildAt(i).setId(i);
		}
 		
 		// The listener is already set, so this click reaches onCheckedChanged and shows page 0.
 		navGroup.getChildAt(0).performClick();
	}
	
	@Override public void onPageScrollStateChanged(int index) { }
	@Override	public void onPageScrolled(int arg0, float arg1, int arg2) {	}
	@Override
	public void onPageSelected(int index) {
		// Page index equals button index, so the pager must not have more pages than the group has
		// buttons.
		RadioButton rb = (RadioButton) navGroup.getChildAt(index);
		rb.setChecked(true);
		}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Because the ids run from 0 to count minus 1, the modulo leaves them unchanged. For
		// example, with 3 buttons, id 2 gives page 2.
		pageIndicator.setCurrentItem(checkedId%navGroup.getChildCount());
	}
	
}
