package com.zentevel.chuangyeseducation.communion.bean;

import java.io.Serializable;

/**
 * A project or category tag of the community. It travels in the "paramBean" and
 * "projectTypeList" extras.
 */
public class ParamsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;

	public ParamsBean() {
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
