/*
 * Shows a comment-entry popup at the bottom of an Activity, dims the host window, tags the comment
 * with the device's location and hands the finished CommentBean to a submit callback. The
 * constructor registers the popup as a location listener with the application. showWith stores the
 * bean, dims the window and starts a location scan, and the first non-null fix fills the location
 * label and the bean's city, then stops the scan. Send checks the text, trims region words from
 * the city and fills the content. If a callback is set, it dismisses the popup, and the dismiss
 * listener clears the text, stops scanning and restores full opacity.
 */
package com.zentevel.chuangyeseducation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;

public class AddCommentPopwindow implements BDLocationListener, OnClickListener {

	/**
	 * Receives the filled bean after send, and is called only after the popup has been dismissed.
	 */
	public static interface OnSubmit {
		public void onSubmit(CommentBean comment);
	}

	private PopupWindow mPopWindow;
	private Button btnSend;
	private EditText editContent;
	private TextView txtLocation;
	private CommentBean commentBean;
	private Context mContext;
	private OnSubmit onSubmit;
	private String tag;

	/**
	 * The context must be an Activity whose application is a CustomerApplication, because the
	 * casts here and in the open and close helpers depend on it.
	 */
	public AddCommentPopwindow(Context context) {
		mContext = context;
		CustomerApplication application = (CustomerApplication) context
				.getApplicationContext();
		application.addLocationListener(this);
		View contentView = View.inflate(context, R.layout.comment_add, null);
		txtLocation = (TextView) contentView.findViewById(R.id.txtLocation);
		btnSend = (Button) contentView.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		editContent = (EditText) contentView.findViewById(R.id.editContent);
		mPopWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setOutsideTouchable(true);
		// The popup is focusable, touchable outside and has a background drawable, so a touch
		// outside it dismisses it.
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
		mPopWindow.setAnimationStyle(android.R.animator.fade_in);
		mPopWindow.setTouchable(true);
		// Every dismissal, whether by an outside touch or by send, runs closePopupWindow, so the
		// dim and the location scan are undone each time.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closePopupWindow();
			}
		});
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * When the popup is already showing, only the bean is swapped, and the scan and dim are not
	 * repeated.
	 */
	public void showWith(View anchor, final CommentBean cb){
		commentBean = cb;
		if(!mPopWindow.isShowing()){
			openWindow();
			mPopWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
	private void openWindow() {
		CustomerApplication application = (CustomerApplication) mContext
				.getApplicationContext();
		application.startLocationScan();
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		// Half alpha on the host window gives the dimmed backdrop, and closePopupWindow sets it
		// back to 1.
		lp.alpha = 0.5f;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	private void closePopupWindow() {
		editContent.setText("");
		CustomerApplication application = (CustomerApplication) mContext
				.getApplicationContext();
		application.stopLocationScan();
		WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
				.getAttributes();
		params.alpha = 1f;
		((Activity) mContext).getWindow().setAttributes(params);
	}

	public void addOnSubmitListener(OnSubmit onsubmit) {
		onSubmit = onsubmit;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Receive Location
		if (location != null) {
			// A null province gives the fallback label, but the city below is still set, so string
			// concatenation makes it "null null".
			if (location.getProvince() != null) {
				txtLocation.setText(location.getProvince() + location.getCity()
						+ location.getDistrict() + location.getStreet());
			}else{
				txtLocation.setText("暂时无法获取您的位置");
			}
			if(commentBean != null){
				// For example, province 广东省 and city 深圳市 give "广东省 深圳市", which onClick later
				// trims.
				commentBean.setCity(location.getProvince() + " " + location.getCity());
			}
			CustomerApplication application = (CustomerApplication) mContext
					.getApplicationContext();
			// One fix is enough, and scanning stays off until the popup is opened again.
			application.stopLocationScan();
		}
	}

	@Override
	public void onClick(View v) {
		// The text is read before dismissing, because the dismiss listener clears the edit field.
		String content = editContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			// comment type 3 is a private message
			if(commentBean.getCommentType() == 3){
				ToastUtil.showShort(mContext, "私信内容不得为空", Gravity.CENTER);
			}else{
				ToastUtil.showShort(mContext, "评论内容不得为空", Gravity.CENTER);
			}
			editContent.requestFocus();
		} else {
			String city = commentBean.getCity();
			// A city starting with "n", such as the "null null" written when no province was
			// known, is shown as the unknown-location text.
			if(city.indexOf("n") == 0){
				commentBean.setCity("位置未知");
			}else{
				// Strips province, city, league, ethnic and autonomous-region suffixes, so "内蒙古自治区
				// 呼伦贝尔市" becomes "内蒙古 呼伦贝尔".
				city = city.replace("省", "").replace("市", "").replace("盟", "").replace("回族", "").replace("壮族", "").replace("维吾尔", "").replace("自治区", "").replace("自治州", "").replace("特别行政区", "");
				commentBean.setCity(city);
			}
			
			commentBean.setContent(content);
			// Without a registered callback, the bean is updated but the popup stays open.
			if(onSubmit != null){
				mPopWindow.dismiss();
				onSubmit.onSubmit(commentBean);
			}
		}
	}

}
