package com.zentevel.chuangyeseducation.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes pages when it is.
 */
public class MyViewPager extends ViewPager {

	private boolean mScrollable = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** When false, touch swipes are ignored and reach the pages unchanged. */
	public void setScrollble(boolean scrollable) {
		mScrollable = scrollable;
	}

	/**
	 * Returning false leaves the touch to the pages; setCurrentItem is not driven by touch and
	 * still works.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollable && super.onInterceptTouchEvent(ev);
	}

	/**
	 * Touches that no page consumes come back here; returning false keeps them from swiping too.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable && super.onTouchEvent(ev);
	}
}
