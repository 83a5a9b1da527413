package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for PullToRefreshLayout: it may be pulled down when its first row is fully shown
 * (or it has no rows), and pulled up when its last row is fully shown.
 */
public class PullableListView extends ListView implements IPullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * At the top when the list cannot scroll up any further; an empty list can always be pulled
	 * down.
	 */
	@Override
	public boolean canPullDown() {
		return hasNoRows() || !canScrollList(-1);
	}

	/**
	 * An empty list is never pulled up, so with no rows only the pull-down refresh is offered.
	 */
	@Override
	public boolean canPullUp() {
		return !hasNoRows() && !canScrollList(1);
	}

	private boolean hasNoRows() {
		ListAdapter adapter = getAdapter();
		return adapter == null || adapter.isEmpty();
	}
}
