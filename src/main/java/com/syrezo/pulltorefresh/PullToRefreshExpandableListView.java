package com.syrezo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.syrezo.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around an ExpandableListView. The list is built with this view's XML
 * attributes (divider, selector...) but has the id android.R.id.list.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView list = new InternalExpandableListView(context, attrs);
		// The XML's id and visibility belong to this widget, not to the list inside it.
		list.setId(android.R.id.list);
		list.setVisibility(View.VISIBLE);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ExpandableListView list = getRefreshableView();
		return isEmpty(list) || !list.canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ExpandableListView list = getRefreshableView();
		return isEmpty(list) || !list.canScrollList(1);
	}

	private static boolean isEmpty(ExpandableListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	/**
	 * Moves the view into this widget, centred over the list, and makes it the list's empty view,
	 * so that it shows instead of an empty list and can itself be pulled.
	 */
	public void setEmptyView(View emptyView) {
		FrameLayout wrapper = (FrameLayout) getRefreshableView().getParent();
		if (emptyView != null && emptyView.getParent() != wrapper) {
			ViewParent parent = emptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	private class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		InternalExpandableListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/** Goes through the wrapper so that the empty view is placed inside it. */
		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshExpandableListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
