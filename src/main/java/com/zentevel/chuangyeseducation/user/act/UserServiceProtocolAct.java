/*
 * Shows the user service agreement. It sets up a title bar with a default go-back action on its
 * left side, then loads the agreement page from the course server into the injected WebView.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.os.Bundle;
import android.webkit.WebView;

import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.user_service_protocol_layout)
public class UserServiceProtocolAct extends ZMActivity {
	private SimpleTitleBarAdapter titleBar;
	@InjectView(R.id.txtContent)
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "用户服务协议");
		titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		mWebView.loadUrl("http://courses.example/audioCourse/admin/helpAct.htm?operate=help");
	}

	@Override
	public void initObservers() {
	}
}
