/*
 * Declares two setters, setEmptyView and setEmptyViewInternal, each taking a new empty view.
 */
package com.syrezo.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View newEmptyView);

	void setEmptyView(View newEmptyView);
}
