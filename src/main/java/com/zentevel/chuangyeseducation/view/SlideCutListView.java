package com.zentevel.chuangyeseducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways. The row follows the finger; released past a
 * third of the list's width, or flung fast enough in the direction it moved, it springs back and
 * the RemoveListener is asked to remove that position (the listener removes the data). A shorter
 * swipe just springs back. Vertical drags scroll the list as usual.
 */
public class SlideCutListView extends ListView {

	public interface RemoveListener {
		void removeItem(int position);
	}

	/** Fling speed, in dp per second, that removes a row whatever the distance. */
	private static final int REMOVE_VELOCITY_DP = 600;

	private final int mTouchSlop;
	private final float mRemoveVelocity;
	private RemoveListener mRemoveListener;
	private VelocityTracker mVelocityTracker;

	private int mSlidePosition = INVALID_POSITION;
	private View mSlideView;
	private float mDownX;
	private float mDownY;
	private boolean mSliding;
	/** Set when the gesture turned vertical first, so it stays a list scroll. */
	private boolean mSlideBlocked;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Converted to px per second once. At density 2 the fling threshold is 1200 px/s.
		mRemoveVelocity = REMOVE_VELOCITY_DP * getResources().getDisplayMetrics().density;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ViewGroup always calls onInterceptTouchEvent on ACTION_DOWN, so every gesture starts
		// here; super still gets the down so clicks and scrolls work.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startGesture(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Rows with clickable children keep the events from onTouchEvent until taken here.
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			if (checkSlideStart(ev)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mSliding && checkSlideStart(ev)) {
					// The list stops its own click, long press and scroll handling.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSliding) {
					// scrollTo moves the content the opposite way, so the negated offset makes the
					// row follow the finger: a move of +40 px scrolls to -40.
					mSlideView.scrollTo(-Math.round(ev.getX() - mDownX), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSliding) {
					finishSlide(ev);
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void startGesture(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSliding = false;
		mSlideBlocked = false;
		mSlidePosition = pointToPosition((int) mDownX, (int) mDownY);
		// Children are indexed from the first visible row. A touch outside any row leaves no view,
		// so no slide can start.
		mSlideView = mSlidePosition == INVALID_POSITION ? null : getChildAt(mSlidePosition - getFirstVisiblePosition());
		if (mVelocityTracker != null) {
			// A gesture that never ended with UP or CANCEL can leave the old tracker; it is
			// recycled first.
			mVelocityTracker.recycle();
		}
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
	}

	/** Starts sliding on a horizontal move past the touch slop; returns whether it started. */
	private boolean checkSlideStart(MotionEvent ev) {
		if (mSliding || mSlideBlocked || mSlideView == null || mRemoveListener == null) {
			return false;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Vertical is tested first: once dy passes the slop the gesture stays a scroll, even if dx
		// passes later.
		if (dy > mTouchSlop) {
			mSlideBlocked = true;
		} else if (dx > mTouchSlop) {
			mSliding = true;
			setPressed(false);
			mSlideView.setPressed(false);
		}
		return mSliding;
	}

	private void finishSlide(MotionEvent ev) {
		mSliding = false;
		float dx = ev.getX() - mDownX;
		float velocityX = 0;
		if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
			mVelocityTracker.computeCurrentVelocity(1000);
			velocityX = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		// The row springs back before the listener runs, so the view is left unscrolled for
		// whatever it shows next.
		mSlideView.scrollTo(0, 0);
		// Example: a list 900 px wide needs a swipe of more than 300 px.
		boolean farEnough = Math.abs(dx) > getWidth() / 3f;
		// The product is positive only when the fling and the displacement point the same way.
		boolean fastEnough = Math.abs(velocityX) > mRemoveVelocity && velocityX * dx > 0;
		// A CANCEL only springs the row back; nothing is removed.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && (farEnough || fastEnough)) {
			mRemoveListener.removeItem(mSlidePosition);
		}
	}
}
