/*
 * Tracks a bound ViewPager's page and scroll fraction in mCurrentPage and mPositionOffset, which
 * onDraw turns into the bar's left edge. setViewPager must run before setCurrentItem, and it
 * refuses a pager without an adapter. onPageScrolled updates the position on every scroll step.
 * onPageSelected does so only when the pager is idle, which depends on the state stored by
 * onPageScrollStateChanged.
 */
package com.syrezo.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bar as wide as one page under the current page of a ViewPager, following the pager
 * while it scrolls. It is the pager's page change listener and forwards every event to the
 * listener given to setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private static final int SELECTED_COLOR = 0xFF33B5E5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * The last state reported by onPageScrollStateChanged; onPageSelected moves the bar itself
	 * only while this is idle.
	 */
	private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
	private int mCurrentPage;
	/**
	 * The fraction, from 0 toward 1, of the way from mCurrentPage to the next page; onDraw adds it
	 * to the page index.
	 */
	private float mPositionOffset;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(SELECTED_COLOR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViewPager == null) {
			return;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		// With no adapter or no pages nothing is drawn, which also avoids dividing by zero below.
		int count = adapter == null ? 0 : adapter.getCount();
		if (count == 0) {
			return;
		}
		int left = getPaddingLeft();
		// The content width is split evenly: 300 px wide, no padding and 3 pages gives 100 px per
		// page.
		float pageWidth = (getWidth() - left - getPaddingRight()) / (float) count;
		// The left edge slides with the fraction: page 1 at offset 0.5 starts at 100 * 1.5 = 150
		// px.
		float start = left + pageWidth * (mCurrentPage + mPositionOffset);
		canvas.drawRect(start, getPaddingTop(), start + pageWidth, getHeight() - getPaddingBottom(), mPaint);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// Binding the same pager again does nothing, so the position is not reset.
		if (mViewPager == viewPager) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the previous pager so that it stops calling this view.
			mViewPager.setOnPageChangeListener(null);
		}
		// A pager without an adapter is refused with IllegalStateException before this view
		// records it.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		// Replaces any listener set directly on the pager; such a listener should be passed to
		// this view's setOnPageChangeListener instead.
		mViewPager.setOnPageChangeListener(this);
		// Starts at the pager's current page with no offset, so the first draw matches it before
		// any scroll callback arrives.
		mCurrentPage = viewPager.getCurrentItem();
		mPositionOffset = 0;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		// Binding must come first, because setCurrentItem throws when no pager is bound.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// The pager's callbacks then move the bar, stepwise while it scrolls.
		mViewPager.setCurrentItem(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Can be set before or after binding; it is called after this view handles each event.
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only redraws: onDraw reads the page count fresh from the adapter, so a changed count
		// resizes the bar.
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPositionOffset = positionOffset;
		// A redraw on every scroll step lets the bar follow the pager continuously.
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager scrolls, onPageScrolled moves the bar; a jump without scrolling does not.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPositionOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
