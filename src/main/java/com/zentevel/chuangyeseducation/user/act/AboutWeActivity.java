/*
 * Shows the about screen: a web view loads a fixed page from the service, and a text view shows
 * the app's version name. The back button and system back both close the activity.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.utils.MobileInfoUtil;

public class AboutWeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_we);
		WebView webView=(WebView) findViewById(R.id.webAboutWe);
		webView.loadUrl("http://app-service.example/audioCourse/admin/helpAct.htm?operate=about");
		TextView txtVersion=(TextView) findViewById(R.id.txt_about_version);
		try {
			// %1$S formats the version name in upper case. If reading the version throws, the
			// exception is swallowed and the text view keeps its layout text.
			txtVersion.setText(String.format("版本: V%1$S",MobileInfoUtil.getVersionName(this.getApplicationContext())));
		} catch (Exception e) {
		}
	}
	
	/**
	 * 返回按钮
	 */
	public void btnBack(View view) {
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
