/* Stand-in for Baidu Frontia, written for this project: the share platforms' names. */
package com.baidu.frontia.api;

public class FrontiaAuthorization {
	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, WEIXIN
	}
}
