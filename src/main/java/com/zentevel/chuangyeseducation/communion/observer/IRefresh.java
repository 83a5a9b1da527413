package com.zentevel.chuangyeseducation.communion.observer;

/**
 * A topic list that its host can reload or reset.
 */
public interface IRefresh {
	public void onReloadData();

	/**
	 * @param type "back" drops the category filter, "refresh" starts again at page 1
	 */
	public void clear(String type);
}
