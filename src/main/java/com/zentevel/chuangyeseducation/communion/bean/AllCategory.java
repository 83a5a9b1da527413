/*
 * Serializable holder for two ParamsBean tag lists, category and project; the no-arg constructor
 * leaves both null until they are set.
 */
package com.zentevel.chuangyeseducation.communion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * All tags of the community: the categories and the projects.
 */
public class AllCategory implements Serializable {

	/**
	 * The fixed id keeps instances serialized earlier readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private List<ParamsBean> category;
	private List<ParamsBean> project;

	public AllCategory() {
	}

	public List<ParamsBean> getCategory() {
		return category;
	}

	public void setCategory(List<ParamsBean> category) {
		this.category = category;
	}

	public List<ParamsBean> getProject() {
		return project;
	}

	public void setProject(List<ParamsBean> project) {
		this.project = project;
	}
}
