package com.zentevel.chuangyeseducation.communion.observer;

/**
 * A topic list that can be filtered by a tag.
 */
public interface ISearch {
	/**
	 * @param key kind of tag: "1" a project, "2" a category
	 * @param value id of the tag
	 */
	public void onSearch(String key, String value);
}
