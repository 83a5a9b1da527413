package com.syrezo.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface methods are implicitly public, so setTextTypeface is as visible to callers as the
 * other setters. Every implementation must declare all six methods public.
 */
public interface ILoadingLayout {

	/**
	 * Set the label showing when the view was last updated.
	 * 
	 * @param label - Label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * Set the drawable used in the loading Layout. This is usually displayed when
	 * the user is pulling, and when refreshing. This allows you to customise the
	 * drawable used.
	 * 
	 * @param drawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Set the text to be displayed while the user is pulling.
	 * 
	 * @param pullLabel - Label to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when the user has released and PullToRefreshBase
	 * is refreshing.
	 * 
	 * @param refreshingLabel - Label to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be displayed to prompt the user to release.
	 * 
	 * @param releaseLabel - Label to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * 设置被显示字体的字体类型
	 * @param typeface
	 */
	void setTextTypeface(Typeface typeface);
}
