/*
 * Binds a title bar whose right-hand control is an image. Each constructor finds the goback, other
 * and title views, sets the title and makes this object the click listener for both buttons.
 * onClick runs the Runnable registered for the clicked id. DefaultGobackRunnable is a ready-made
 * back action that finishes an activity.
 */
package com.zentevel.chuangyeseducation.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;

public class SimpleTitleBarAdapter implements View.OnClickListener {
	private ImageView left;
	private ImageView right;
	private TextView title;
	private Runnable leftAction;
	private Runnable rightAction;
	public SimpleTitleBarAdapter(View contentView,String titleStr){
		left = (ImageView) contentView.findViewById(R.id.goback);
		right = (ImageView) contentView.findViewById(R.id.other);
		title = (TextView) contentView.findViewById(R.id.title);
		title.setText(titleStr);
		left.setOnClickListener(this); 
		right.setOnClickListener(this);
	}
	
	public SimpleTitleBarAdapter(Activity activity,String titleStr) {
		left = (ImageView) activity.findViewById(R.id.goback);
		right = (ImageView) activity.findViewById(R.id.other);
		title = (TextView) activity.findViewById(R.id.title);
		title.setText(titleStr);
		left.setOnClickListener(this); 
		right.setOnClickListener(this);
	}
	
	public void setTitle(String title){
		this.title.setText(title);
	}
	
	/**
	 * Unlike the text variant, this leaves the title's gravity unchanged.
	 */
	public void showLeft(Runnable leftAction){
		left.setVisibility(View.VISIBLE);
		this.leftAction = leftAction;
	}
	/**
	 * Sets the icon from a drawable resource id and replaces any earlier right action.
	 */
	public void showRigth(int drawable,Runnable rightAction){
		right.setImageResource(drawable);
		right.setVisibility(View.VISIBLE);
		this.rightAction = rightAction;
	}

	@Override
	public void onClick(View v) {
		// Actions stay null until registered, so an early click is ignored.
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
	
	public static class DefaultGobackRunnable implements Runnable {

		private Activity handlerAct;
		public DefaultGobackRunnable(Activity handlerAct) {
			this.handlerAct = handlerAct;
		}

		@Override
		public void run() {
			handlerAct.finish();
		}

	}

}
