/*
 * Feedback dialog. It inflates the layout id given to its constructor, keeps the soft keyboard
 * open, and on the send button posts the text with the logged-in user's id from a worker thread.
 * The handler toasts the server result and then dismisses the dialog. Blank input gets a prompt
 * toast and leaves the dialog open.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.garvovio.framework.net.NetWorkUtil;

import com.alibaba.fastjson.JSON;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SendAdviceDialog extends Dialog implements
		android.view.View.OnClickListener {

	Context context;
	int layoutRes;
	private Button btnSend;
	private EditText editAdvice;

	/**
	 * This constructor sets no layout; the other two store layoutRes, which onCreate passes to
	 * setContentView.
	 */
	public SendAdviceDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SendAdviceDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		layoutRes = resLayout;
	}

	public SendAdviceDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		// 自动弹出虚拟键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		btnSend = (Button) findViewById(R.id.btnSendAdvice);
		btnSend.setOnClickListener(this);
		editAdvice = (EditText) findViewById(R.id.editAdvice);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendAdvice:
			final String advice = editAdvice.getText().toString();
			// The text is trimmed only for the blank check; the untrimmed advice string is what
			// gets sent.
			if (advice != null && !"".equals(advice.trim())) {
				// 提交服务器
				new Thread() {
					@Override
					public void run() {
						try {
							// If reading the user id or the request throws, only a stack trace is
							// printed, so no handler message is sent and the dialog stays open.
							int userId = LoginUtil.getUserBean(context)
									.getUserId();
							Map<String, String> params = new HashMap<String, String>();
							params.put("userId", userId + "");
							params.put("content", advice);
							String result = NetWorkUtil.doPost(
									"http://edu-app.example/audioCourse/front/helpAct.htm?&operate=addFeedback", params);
							int code = JSON.parseObject(result).getIntValue(
									"code");
							if (code == 0) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				ToastUtil.showLong(context, "请输入您的意见或建议···",
						Gravity.CENTER);
				return;
			}
			break;

		default:
			break;
		}
	}

	/* 提交服务器响应的handler */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showLong(context, "您的宝贵意见 已提交成功!", Gravity.CENTER);
				break;
			case 1:
				ToastUtil.showLong(context, "意见提交失败 请稍后再试!", Gravity.CENTER);
				break;
			default:
				break;
			}
			// This runs for every message, including unknown what values, so any reply closes the
			// dialog.
			SendAdviceDialog.this.dismiss();
		};
	};
}
