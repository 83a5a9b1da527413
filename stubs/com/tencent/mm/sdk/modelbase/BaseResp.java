/* Stand-in for the WeChat SDK, written for this project: WeChat's answer to a request (type 1: sign-in). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
