/*
 * Binds a title bar found in a view or an activity: a back image, a right-hand text button and a
 * title. Both buttons send clicks to one onClick, which runs the Runnable registered for the
 * clicked view's id. Clicks do nothing until showLeft or showRigth supplies an action.
 */
package com.zentevel.chuangyeseducation.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;

public class RightTextTitleBarAdapter implements View.OnClickListener {
	private ImageView left;
	private TextView right;
	private TextView title;
	private Runnable leftAction;
	private Runnable rightAction;
	/**
	 * The layout must contain views with the ids goback, other and title of these types; otherwise
	 * the casts or the setText call fail.
	 */
	public RightTextTitleBarAdapter(View contentView,String titleStr){
		left = (ImageView) contentView.findViewById(R.id.goback);
		right = (TextView) contentView.findViewById(R.id.other);
		title = (TextView) contentView.findViewById(R.id.title);
		title.setText(titleStr);
		left.setOnClickListener(this); 
		right.setOnClickListener(this);
	}
	
	public RightTextTitleBarAdapter(Activity activity,String titleStr) {
		left = (ImageView) activity.findViewById(R.id.goback);
		right = (TextView) activity.findViewById(R.id.other);
		title = (TextView) activity.findViewById(R.id.title);
		title.setText(titleStr);
		left.setOnClickListener(this); 
		right.setOnClickListener(this);
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}
	
	public void showLeft(Runnable leftAction){
		left.setVisibility(View.VISIBLE);
		// Showing the back button also left-aligns the title.
		title.setGravity(Gravity.LEFT);
		this.leftAction = leftAction;
	}
	public void showRigth(String txt,Runnable rightAction){
		right.setVisibility(View.VISIBLE);
		right.setText(txt);
		this.rightAction = rightAction;
	}

	public void setRight(String txt) {
		right.setText(txt);
	}
	
	/**
	 * GONE removes the button from the layout; rightAction stays registered.
	 */
	public void hideRight(){
		right.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			if(leftAction!= null){
				leftAction.run();
			}
			break;
		case R.id.other:
			if(rightAction != null){
				rightAction.run();
			}
			break;

		default:
			break;
		}
		
	}
	

}
