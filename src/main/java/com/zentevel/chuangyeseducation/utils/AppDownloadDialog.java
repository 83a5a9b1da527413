/*
 * Wraps a focusable PopupWindow the size of the whole display that shows a download progress bar
 * and a status message, and callers update both through setProgress and setMessage while it is
 * shown.
 */
package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;

public class AppDownloadDialog {

	private Context _context;
	private View mView;
	private ProgressBar mProgressBar;
	private TextView mInfo;
	private PopupWindow mPopWindow;

	public AppDownloadDialog(Context context) {
		_context = context;
		mView = View.inflate(context, R.layout.app_download_dialog, null);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.mProgressBar);
		mInfo = (TextView) mView.findViewById(R.id.mInfomation);
		int w = context.getResources().getDisplayMetrics().widthPixels;
		int h = context.getResources().getDisplayMetrics().heightPixels;
		// Width and height are the screen's pixel size, so the popup covers the full display.
		mPopWindow = new PopupWindow(mView,w,h,true);
	}
	public void setProgress(int progress){
		mProgressBar.setProgress(progress);
	}
	public void setMessage(String msg){
		mInfo.setText(msg);
	}
	/**
	 * Guarded by isShowing, so a repeated show call does nothing.
	 */
	public void show(View anchor){
		if(!mPopWindow.isShowing()){
			mPopWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		}
		
	}
	/**
	 * Does nothing when the popup is not showing.
	 */
	public void dismiss(){
		if(mPopWindow.isShowing()){
			mPopWindow.dismiss();
		}
	}
}
