/*
 * A title-less dialog that inflates custom_dialog and shows the message given to its constructor
 * in tipTextView.
 */
package cn.garvovio.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.garvovio.lfframeset.R;

/**
 * 加载框：一个转动的进度条和一行提示文字
 */
public class CustomDialog extends Dialog {
	private String msg;

	public CustomDialog(Context context, String msg) {
		super(context);
		// Kept until onCreate, because the text view only exists once the layout is set there.
		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.tipTextView)).setText(msg);
	}
}
