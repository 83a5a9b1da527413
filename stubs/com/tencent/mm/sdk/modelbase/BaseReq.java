/* Stand-in for the WeChat SDK, written for this project: a request the app sends to WeChat. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
