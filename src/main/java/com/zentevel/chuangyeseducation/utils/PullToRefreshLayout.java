package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A RelativeLayout around a view implementing IPullable (its first such child). The child just
 * before that view is the head view and is placed right above it; the child just after it is the
 * load-more view and is placed right below it; both are outside the layout's bounds until a pull
 * scrolls the layout. Without a head view in XML, a TextView is added as one.
 *
 * A drag down while the view canPullDown, released past the head's height, calls onRefresh; a
 * drag up while it canPullUp, released past the load-more view's height, calls onLoadMore (the
 * load-more view is made visible during the pull if it was hidden). The head or load-more view
 * stays shown until refreshFinish, which shows the result for a moment, then scrolls back. The
 * state is written into the head and load-more views' first TextView, if they have one.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Results for refreshFinish. Any value other than SUCCEED shows the failure label.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * An ordinal minus one indexes the label arrays: PULL 0, RELEASE 1, WORKING 2, DONE 3, or 4
	 * for a failed result. The order must match the arrays.
	 */
	private enum State {
		INIT, PULL, RELEASE, WORKING, DONE
	}

	/** The layout moves by the finger's distance divided by this. */
	private static final float FRICTION = 2f;
	/** The pull distance needed when the head or load-more view has no height. */
	private static final int DEFAULT_DISTANCE_DP = 60;
	/**
	 * How long the success or failure label stays before reset scrolls back.
	 */
	private static final long RESULT_SHOWN_MS = 500;

	// Pull, release, working, succeeded, failed.
	private static final String[] REFRESH_LABELS = { "下拉刷新", "释放立即刷新", "正在刷新...", "刷新成功", "刷新失败" };
	private static final String[] LOAD_MORE_LABELS = { "上拉加载更多", "释放立即加载", "正在加载...", "加载成功", "加载失败" };

	private final int mTouchSlop;
	private final int mDefaultDistance;
	/**
	 * This one instance is what postDelayed schedules, so removeCallbacks in reset can cancel a
	 * pending run.
	 */
	private final Runnable mReset = new Runnable() {
		@Override
		public void run() {
			reset();
		}
	};

	private OnRefreshListener mListener;
	private View mHeadView;
	private View mPullableView;
	private View mLoadMoreView;

	private State mState = State.INIT;
	/**
	 * Set when a drag starts and kept through WORKING and DONE, so setState and triggerDistance
	 * use the same view until reset.
	 */
	private boolean mPullDown;
	private boolean mDragging;
	private float mInitialX;
	private float mInitialY;
	private int mResult;
	/** The load-more view's visibility before a pull up showed it, or -1 if it was not changed. */
	private int mLoadMoreVisibility = -1;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDefaultDistance = Math.round(DEFAULT_DISTANCE_DP * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Ends a refresh or a load-more in progress; result is SUCCEED or FAIL.
	 */
	public void refreshFinish(int result) {
		// Ignored unless a refresh or load-more is running, so a late or repeated call does
		// nothing.
		if (mState != State.WORKING) {
			return;
		}
		mResult = result;
		setState(State.DONE);
		postDelayed(mReset, RESULT_SHOWN_MS);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A head is added only when there is a pullable child and nothing precedes it.
		if (mPullableView != null && mHeadView == null) {
			TextView head = new TextView(getContext());
			head.setGravity(Gravity.CENTER);
			// The minimum height keeps the trigger distance at the default 60dp even before the
			// text is measured.
			head.setMinHeight(mDefaultDistance);
			// Inserted at the pullable view's index, so it lands just before that view, and
			// onViewAdded then finds it as the head.
			addView(head, indexOfChild(mPullableView), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Writes the initial labels into the head and load-more views found so far.
		setState(State.INIT);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Roles come from child order, so they are found again after every add and remove.
		findChildren();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		findChildren();
	}

	private void findChildren() {
		mHeadView = null;
		mPullableView = null;
		mLoadMoreView = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof IPullable) {
				mPullableView = getChildAt(i);
				// The head and load-more views are the pullable view's neighbours in child order,
				// whatever their types. Only the first IPullable counts.
				mHeadView = i > 0 ? getChildAt(i - 1) : null;
				mLoadMoreView = i + 1 < getChildCount() ? getChildAt(i + 1) : null;
				return;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// RelativeLayout places the children first. The head and load-more views are then moved
		// just outside the pullable view, where scrolling reveals them.
		super.onLayout(changed, l, t, r, b);
		if (mPullableView == null) {
			return;
		}
		int top = mPullableView.getTop();
		int bottom = mPullableView.getBottom();
		if (mHeadView != null && mHeadView.getVisibility() != GONE) {
			mHeadView.layout(mHeadView.getLeft(), top - mHeadView.getMeasuredHeight(), mHeadView.getRight(), top);
		}
		// A GONE load-more view is not placed. A pull up makes it VISIBLE first, which asks for a
		// new layout.
		if (mLoadMoreView != null && mLoadMoreView.getVisibility() != GONE) {
			mLoadMoreView.layout(mLoadMoreView.getLeft(), bottom, mLoadMoreView.getRight(),
					bottom + mLoadMoreView.getMeasuredHeight());
		}
	}

	/**
	 * The children keep the events until startDragIfPulled decides the gesture is a pull. From
	 * then on the layout takes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					startDragIfPulled(ev);
				}
				break;
			// Up, cancel and other actions end any interception.
			default:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, e.g. over an empty view.
				mInitialX = ev.getX();
				mInitialY = ev.getY();
				mDragging = false;
				// Returning true makes the following MOVE events come here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging) {
					startDragIfPulled(ev);
				}
				if (mDragging) {
					pullTo(ev.getY());
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					release();
					return true;
				}
				return false;
			default:
				// Other actions, such as a second pointer, are consumed only while dragging.
				return mDragging;
		}
	}

	private void startDragIfPulled(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		// A drag needs the INIT state, so none can start during working or the result display. The
		// move must also pass the touch slop and be more vertical than horizontal. For example, dy
		// 20 with dx 25 stays with the children.
		if (mPullableView == null || mState != State.INIT || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		IPullable pullable = (IPullable) mPullableView;
		// The pullable view decides whether a pull in this direction may start.
		if (dy > 0 && pullable.canPullDown()) {
			mPullDown = true;
			mDragging = true;
		} else if (dy < 0 && pullable.canPullUp()) {
			mPullDown = false;
			mDragging = true;
			if (mLoadMoreView != null && mLoadMoreView.getVisibility() != VISIBLE) {
				// Remembered so that reset can give it back its old visibility.
				mLoadMoreVisibility = mLoadMoreView.getVisibility();
				mLoadMoreView.setVisibility(VISIBLE);
			}
		}
	}

	private void pullTo(float y) {
		// Positive when the finger has moved up, negative when it has moved down.
		float distance = mInitialY - y;
		// A pull down keeps only negative offsets and a pull up only positive ones, so moving back
		// past the start stops at 0. For example, a finger 150 px down gives distance -150 and
		// scroll -75.
		int scroll = Math.round((mPullDown ? Math.min(distance, 0) : Math.max(distance, 0)) / FRICTION);
		scrollTo(0, scroll);
		// The state goes back and forth between PULL and RELEASE as the finger crosses the
		// threshold.
		setState(Math.abs(scroll) >= triggerDistance() ? State.RELEASE : State.PULL);
	}

	private void release() {
		if (mState == State.RELEASE && mListener != null) {
			// WORKING is set before the listener runs, so a refreshFinish from inside onRefresh or
			// onLoadMore is accepted.
			setState(State.WORKING);
			// The offset is exactly the trigger distance, which holds the head or load-more view
			// in view while working.
			scrollTo(0, mPullDown ? -triggerDistance() : triggerDistance());
			if (mPullDown) {
				mListener.onRefresh(this);
			} else {
				mListener.onLoadMore(this);
			}
		} else {
			// A release short of the threshold, or one with no listener, just scrolls back.
			reset();
		}
	}

	private void reset() {
		// Drops a pending delayed reset, so a direct call is not followed by a second one.
		removeCallbacks(mReset);
		setState(State.INIT);
		scrollTo(0, 0);
		// The visibility is restored only if startDragIfPulled changed it.
		if (mLoadMoreVisibility != -1 && mLoadMoreView != null) {
			mLoadMoreView.setVisibility(mLoadMoreVisibility);
		}
		mLoadMoreVisibility = -1;
	}

	/** The height of the view being revealed, which is how far the layout must be pulled. */
	private int triggerDistance() {
		View revealed = mPullDown ? mHeadView : mLoadMoreView;
		int height = revealed == null ? 0 : revealed.getMeasuredHeight();
		// A missing view, or one not measured yet, falls back to 60dp, for example 180 px at
		// density 3.0.
		return height > 0 ? height : mDefaultDistance;
	}

	private void setState(State state) {
		mState = state;
		// Both views get their initial label, since the last pull may have relabelled either one.
		if (state == State.INIT) {
			setLabel(mHeadView, REFRESH_LABELS[0]);
			setLabel(mLoadMoreView, LOAD_MORE_LABELS[0]);
			return;
		}
		int label = state.ordinal() - 1;
		// The failure label comes right after the success label, at index 4.
		if (state == State.DONE && mResult != SUCCEED) {
			label++;
		}
		// Only the view being revealed gets the new label.
		setLabel(mPullDown ? mHeadView : mLoadMoreView, (mPullDown ? REFRESH_LABELS : LOAD_MORE_LABELS)[label]);
	}

	private static void setLabel(View view, String text) {
		TextView label = firstTextView(view);
		if (label != null) {
			label.setText(text);
		}
	}

	/**
	 * Depth-first, in child order through nested groups. A Button or EditText also counts, since
	 * each is a TextView. Returns null when there is none, so the label is then skipped.
	 */
	private static TextView firstTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = firstTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
