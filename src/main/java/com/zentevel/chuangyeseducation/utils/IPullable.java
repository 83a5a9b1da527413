package com.zentevel.chuangyeseducation.utils;

/**
 * Tells a pull-to-refresh container whether its content is at an edge where pulling may start.
 */
public interface IPullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	public boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	public boolean canPullUp();
}
