/*
 * Stand-in for Baidu Frontia's share window, written for this project: no share platform can be
 * reached here, so show() keeps what it was handed (getLastContent) and reports the share as
 * cancelled, as when the user closes the window without picking a platform.
 */
package com.baidu.frontia.api;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FrontiaSocialShare {
	public enum FrontiaTheme {
		LIGHT, DARK
	}

	private final Map<String, String> clientIds = new HashMap<String, String>();
	private final Map<String, String> clientNames = new HashMap<String, String>();
	private Context context;
	private FrontiaSocialShareContent lastContent;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClientId(String mediaType, String clientId) {
		clientIds.put(mediaType, clientId);
	}

	public void setClientName(String mediaType, String clientName) {
		clientNames.put(mediaType, clientName);
	}

	public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
			FrontiaSocialShareListener listener) {
		lastContent = content;
		listener.onCancel();
	}

	public FrontiaSocialShareContent getLastContent() {
		return lastContent;
	}
}
