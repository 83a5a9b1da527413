package com.syrezo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a header label, the refreshable view (inside a FrameLayout) and
 * a footer label. The header and footer sit just outside the layout's bounds; a drag down while
 * the refreshable view is at its top, or up while it is at its bottom, scrolls the whole layout
 * to reveal one of them. Released past the label's height, the label shows the refreshing state
 * and the listener's onRefresh is called; onRefreshComplete() scrolls back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the refreshable view may be pulled. */
	public enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called when a pull from either end is released past the threshold. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** The layout moves by the finger's distance divided by this. */
	private static final float FRICTION = 2f;
	private static final int LABEL_HEIGHT_DP = 60;

	private static final String[] HEADER_LABELS = { "下拉刷新", "释放立即刷新", "正在刷新..." };
	private static final String[] FOOTER_LABELS = { "上拉加载更多", "释放立即加载", "正在加载..." };

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mLabelHeight;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;

	private boolean mIsBeingDragged;
	private boolean mPullingFromStart;
	private float mInitialX;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLabelHeight = Math.round(LABEL_HEIGHT_DP * getResources().getDisplayMetrics().density);

		mHeader = createLabel(context, HEADER_LABELS[0]);
		mFooter = createLabel(context, FOOTER_LABELS[0]);
		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// Negative margins keep the labels outside the bounds until the layout is scrolled.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight);
		headerParams.topMargin = -mLabelHeight;
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight);
		footerParams.bottomMargin = -mLabelHeight;
		addView(mHeader, headerParams);
		addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, footerParams);
	}

	private static TextView createLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setText(text);
		return label;
	}

	/** Creates the view that is wrapped; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its first content at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its last content at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Changing the mode does not end a refresh in progress. */
	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The end pulled last, so the refreshing one in onRefresh: PULL_DOWN_TO_REFRESH (the start) or PULL_FROM_END. */
	public final Mode getCurrentMode() {
		return mPullingFromStart ? Mode.PULL_DOWN_TO_REFRESH : Mode.PULL_FROM_END;
	}

	/** Ends the refreshing state, if any, and hides the header or footer. */
	public final void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			reset();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(ev);
				}
				break;
			default:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, e.g. over an empty view.
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					startDragIfPulled(ev);
				}
				if (mIsBeingDragged) {
					pullTo(ev.getY());
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					onRelease();
					return true;
				}
				return false;
			default:
				return mIsBeingDragged;
		}
	}

	private void startDragIfPulled(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (mState == State.REFRESHING || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullingFromStart = true;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullingFromStart = false;
			mIsBeingDragged = true;
		}
	}

	private void pullTo(float y) {
		float distance = mInitialY - y;
		int scroll = Math.round((mPullingFromStart ? Math.min(distance, 0) : Math.max(distance, 0)) / FRICTION);
		scrollTo(0, scroll);
		setState(Math.abs(scroll) >= mLabelHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private void onRelease() {
		if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
			setState(State.REFRESHING);
			scrollTo(0, mPullingFromStart ? -mLabelHeight : mLabelHeight);
			mOnRefreshListener.onRefresh(this);
		} else {
			reset();
		}
	}

	private void reset() {
		setState(State.RESET);
		scrollTo(0, 0);
	}

	private void setState(State state) {
		mState = state;
		int label = state == State.RELEASE_TO_REFRESH ? 1 : state == State.REFRESHING ? 2 : 0;
		if (state == State.RESET) {
			mHeader.setText(HEADER_LABELS[0]);
			mFooter.setText(FOOTER_LABELS[0]);
		} else if (mPullingFromStart) {
			mHeader.setText(HEADER_LABELS[label]);
		} else {
			mFooter.setText(FOOTER_LABELS[label]);
		}
	}
}
