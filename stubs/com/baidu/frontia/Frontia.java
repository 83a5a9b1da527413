/* Stand-in for Baidu Frontia, written for this project: there is no Baidu cloud here; init succeeds and
 * hands out the local share stand-in. */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;

public final class Frontia {
	private static FrontiaSocialShare socialShare;

	private Frontia() {
	}

	public static boolean init(Context context, String apiKey) {
		if (socialShare == null) socialShare = new FrontiaSocialShare();
		return true;
	}

	public static FrontiaSocialShare getSocialShare() {
		return socialShare;
	}
}
