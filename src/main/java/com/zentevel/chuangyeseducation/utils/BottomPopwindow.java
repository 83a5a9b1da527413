/*
 * Shows a list of choices in a popup at the bottom of an Activity and dims the rest of the window
 * while it is open. setAdapter supplies the items and an optional selection callback, and showWith
 * dims the host and shows the list. The dismiss listener restores full opacity whether the popup
 * closes on a choice or on an outside touch.
 */
package com.zentevel.chuangyeseducation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentevel.chuangyeseducation.R;

public class BottomPopwindow{

	/**
	 * The boolean result is not used, and the popup is dismissed after every selection.
	 */
	public static interface OnSelectListener {
		public boolean onSelect(int index, String str);
	}

	private Context mContext;
	private PopupWindow mPopWindow;
	private ListView mListView;

	/**
	 * The context must be an Activity, because openWindow and closePopupWindow cast it to reach
	 * the host window.
	 */
	public BottomPopwindow(Context context) {
		mContext = context;
		mListView = (ListView) View.inflate(context, R.layout.bottom_popwindow, null);
		mPopWindow = new PopupWindow(mListView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
		mPopWindow.setAnimationStyle(android.R.style.Animation_Toast);
		mPopWindow.setTouchable(true);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closePopupWindow();
			}
		});
	}

	public void setAdapter(final ListAdapter listAdapter, final OnSelectListener onSelectListener){
		// A list of more than six items is capped at half the screen height, so 1920 pixels gives
		// 960, and a shorter list keeps the current height.
		if(listAdapter.getCount() > 6){
			mPopWindow.setHeight(mContext.getResources().getDisplayMetrics().heightPixels/2);
		}
		mListView.setAdapter(listAdapter);
		// With a null listener no click handler is set, so tapping an item neither reports a
		// choice nor dismisses the popup.
		if(onSelectListener != null){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					// Adapter items must be Strings, because each one is cast before it is passed
					// on.
					String str = (String) listAdapter.getItem(index);
					onSelectListener.onSelect(index, str);
					mPopWindow.dismiss();
				}
			});
		}
	}
	public void showWith(View anchor){
		if(!mPopWindow.isShowing()){
			openWindow();
			mPopWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}
	private void openWindow() {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = 0.5f;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	private void closePopupWindow() {
		WindowManager.LayoutParams params = ((Activity) mContext).getWindow()
				.getAttributes();
		params.alpha = 1f;
		((Activity) mContext).getWindow().setAttributes(params);
	}
}
