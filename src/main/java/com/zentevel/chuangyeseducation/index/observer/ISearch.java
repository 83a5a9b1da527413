/*
 * Callback interface that hands a search keyword to whoever implements it.
 */
package com.zentevel.chuangyeseducation.index.observer;

public interface ISearch {
	public void onSearch(String keyword);
}
