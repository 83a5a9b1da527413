package com.zentevel.chuangyeseducation.index.bean;

import java.io.Serializable;

/**
 * An audio category of the index grid (showCategory). It travels in the "typeBean" extra.
 */
public class CategoryBean implements Serializable {

	/**
	 * Keep this at 1L. Changing it makes a bean serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public CategoryBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
