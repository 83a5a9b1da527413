/*
 * Hosts the message tabs: a pager of child fragments that cannot be swiped, kept in step with a
 * radio group and an underline indicator. Checking a button moves the indicator to the page of the
 * same index, and selecting a page checks the matching button. The isFirst argument chooses the
 * first or second tab at start. The hosting activity is told through HideImp.onHide when the view
 * is made, on resume, and when the fragment is shown again. Umeng page timing starts in onResume
 * and ends in onPause.
 */
package com.zentevel.chuangyeseducation.message.act;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.adpter.MessageFrameViewpagerAdapter;
import com.zentevel.chuangyeseducation.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;
import com.syrezo.view.viewpager.UnderlinePageIndicator;

import roboguice.inject.InjectView;

public class MessageFrameAct extends ZMFragment implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	@InjectView(R.id.viewpager)
	private MyViewPager mViewPager;

	@InjectView(R.id.navGroup)
	private RadioGroup navGroup;

	@InjectView(R.id.view_page_underLine)
	private UnderlinePageIndicator pageIndicator;

	@Override
	public void initObservers() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Bundle bundle = this.getArguments();
		mViewPager.setAdapter(new MessageFrameViewpagerAdapter(
				getChildFragmentManager()));
		mViewPager.setScrollble(false);
		pageIndicator.setViewPager(mViewPager);
		pageIndicator.setOnPageChangeListener(this);
		navGroup.setOnCheckedChangeListener(this);
		// Keeps up to two pages on each side alive, so switching tabs does not rebuild the child
		// fragments.
		mViewPager.setOffscreenPageLimit(2);
		// Radio button ids double as page indexes
		for (int i = 0; i < navGroup.getChildCount(); i++) {
			navGroup.getChildAt(i).setId(i);
		}
		if (bundle != null) {
			// performClick checks the button, which reaches onCheckedChanged and moves to that
			// page; isFirst true picks index 0 and false picks index 1.
			navGroup.getChildAt(bundle.getBoolean("isFirst") ? 0 : 1)
					.performClick();
		}
		hideImp.onHide();
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		((RadioButton) navGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// With ids set to 0 through n-1 the remainder leaves the id unchanged; for three buttons,
		// id 2 gives page 2.
		pageIndicator.setCurrentItem(checkedId % navGroup.getChildCount());
	}

	@Override
	public int getLayoutId() {
		return R.layout.message_frame_layout;
	}

	HideImp hideImp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that is not a HideImp leaves hideImp unset.
			hideImp = (HideImp) getActivity();
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		hideImp.onHide();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("MessageFrameAct");
	}

	public static interface HideImp {
		void onHide();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			hideImp.onHide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("MessageFrameAct");
	}
}
