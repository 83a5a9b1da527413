/* Stand-in for ShareSDK's entry point, written for this project: there is no share service here, so
 * initSDK has nothing to set up. */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
