/*
 * A full-screen popup with a title, progress bar, message and two labelled buttons, built through
 * the nested Builder because the constructor is package-private. Each button's handler receives
 * the dialog itself, so it can dismiss the dialog or change its text and progress. The Builder
 * holds one dialog and its setters act on it directly. Show and dismiss on the Builder forward to
 * that same dialog.
 */
package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;

public class DownloadDialog {

	private Context _context;
	private View mView;
	private TextView mTitle;
	private ProgressBar progress;
	private TextView mTips;
	private TextView ok;
	private TextView cancel;
	
	private PopupWindow mPopupWindow;

	/**
	 * Package-private, so outside this package instances come only from Builder.
	 */
	DownloadDialog(Context context) {
		_context = context;
		mView = View.inflate(context, R.layout.download_layout, null);
		mTitle = (TextView) mView.findViewById(R.id.title);
		progress = (ProgressBar) mView.findViewById(R.id.progress);
		mTips = (TextView) mView.findViewById(R.id.tips);
		ok = (TextView) mView.findViewById(R.id.ok);
		cancel = (TextView) mView.findViewById(R.id.cancel);
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;
		// Sized to the display's pixel width and height and focusable, so it covers the screen and
		// takes input.
		mPopupWindow = new PopupWindow(mView,w,h,true);
	}
	/**
	 * Ignored while the popup is already showing, and dismiss likewise does nothing when it is
	 * hidden.
	 */
	public void show(View anchor){
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
		
	}
	public void dismiss(){
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	public void setTitle(String title){
		mTitle.setText(title);
	}
	public void setMessage(String content){
		mTips.setText(content);
	}
	public void setProgress(int index){
		progress.setProgress(index);
	}
	
	/**
	 * The listener must be non-null, because the click handler calls it directly, and a later call
	 * replaces both the label and the handler.
	 */
	public void setOnOkClickListener(String txt  , final OnDialogClickListener listener){
		ok.setText(txt);
		ok.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(DownloadDialog.this);
            }
        });
	}
	/**
	 * Same contract as the OK button, applied to the cancel label.
	 */
	public void setOnCancelClickListener(String txt ,final OnDialogClickListener listener){
		cancel.setText(txt);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(DownloadDialog.this);
            }
        });
	}	
	/**
	 * 点击按钮事件监听器
	 */

	public static interface OnDialogClickListener {
		void onClick(DownloadDialog Dialog);
	}
	
	public static class Builder {
		private DownloadDialog mDialog;
		/**
		 * The dialog is created here, so each setter below changes it at once, before create is
		 * called.
		 */
		public Builder(Context context){
			mDialog = new DownloadDialog(context);
		}
		/**
		 * Returns the same instance on every call rather than a copy.
		 */
		public DownloadDialog create() {
			return mDialog;
		}
		
		public Builder setTitle(String title){
			mDialog.setTitle(title);
			return this;
		}
		
		public Builder setMessage(String content){
			mDialog.setMessage(content);
			return this;
		}
		/**
		 * Returns nothing, unlike the other setters, so it cannot be chained.
		 */
		public void setProgress(int index){
			mDialog.setProgress(index);
		}
		public Builder setOnOkClickListener(String txt  , OnDialogClickListener listener){
			mDialog.setOnOkClickListener(txt, listener);
			return this;
		}
		public Builder setOnCancelClickListener(String txt ,OnDialogClickListener listener){
			mDialog.setOnCancelClickListener(txt, listener);
			return this;
		}	
		public void show(View anchor){
			mDialog.show(anchor);
		}
		public void dismiss(){
			mDialog.dismiss();
		}
	}
}
