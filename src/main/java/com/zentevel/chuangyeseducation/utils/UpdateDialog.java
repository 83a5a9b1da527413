package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;

/**
 * Full-screen update prompt held in a PopupWindow. Outside this package, instances come only from
 * Builder, because the constructor is package-private.
 */
public class UpdateDialog {
	private Context _context;
	private View mView;
	private TextView mTitle;
	private TextView mContent;
	private TextView ok;
	private TextView cancel;
	private PopupWindow mPopupWindow;

	/**
	 * Builds a full-screen popup from the update layout
	 * 
	 * @param context
	 *            Context to use
	 */
	UpdateDialog(Context context) {

		_context = context;
		mView = View.inflate(_context, R.layout.update_layout, null);
		mTitle = (TextView) mView.findViewById(R.id.title);
		mContent = (TextView) mView.findViewById(R.id.content);
		ok = (TextView) mView.findViewById(R.id.ok);
		cancel = (TextView) mView.findViewById(R.id.cancel);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// The size is the screen's pixel size, read once here, so later rotation does not resize
		// it. Passing true makes the popup focusable, so it takes key and touch input.
		mPopupWindow = new PopupWindow(mView, screenWidth, screenHeight, true);
	}

	/**
	 * 显示
	 * @param parent
	 */
	public void show(View parent) {
		// The check makes repeated calls harmless: showing an already visible popup does nothing.
		if (!mPopupWindow.isShowing()) {
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 关闭
	 */
	public void dismiss() {
		// Dismissing a popup that is not showing does nothing.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * set title of this dialog
	 * 
	 * @param title title of this dialog
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Set the message to be displayed in the dialog
	 * 
	 * @param message
	 *            Message to be displayed
	 */
	public void setMessage(String message) {
		mContent.setText(message);
	}

	/**
	 * Set the text of the ok button and the listener to be called when it is clicked
	 * 
	 * @param listener
	 *            Listener to be called
	 */
	public void setOnOkClickListener(String txt,final OnDialogClickListener listener) {
		ok.setText(txt);
		// A later call replaces this listener. A click does not close the popup; the listener must
		// call dismiss itself if it should.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so it must not be null.
				listener.onClick(UpdateDialog.this);
			}
		});
	}
	public void setOnCancelClickListener(String txt,final OnDialogClickListener listener) {
		cancel.setText(txt);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(UpdateDialog.this);
			}
		});
	}
	
	/**
	 * An interface to be called when a dialog button is clicked
	 */
	public interface OnDialogClickListener {
		/**
		 * This method will be invoked when a dialog button is clicked
		 * 
		 * @param dialog
		 *            The dialog whose button was clicked
		 */
		public void onClick(UpdateDialog dialog);
	}

	/**
	 * A builder class for UpdateDialog
	 */
	public static class Builder {
		/**
		 * One dialog is created up front. create() returns that same instance each time, so
		 * setters called afterwards still change it.
		 */
		private UpdateDialog mDialog;

		/**
		 * Constructor
		 * 
		 * @param context
		 *            Context to use
		 */
		public Builder(Context context) {
			mDialog = new UpdateDialog(context);
		}

		/***
		 * Creates dialog
		 * 
		 * @return UpdateDialog instance
		 */
		public UpdateDialog create() {
			return mDialog;
		}

		/**
		 * Set the title of the dialog
		 * 
		 * @param title
		 *            Title to be displayed
		 * @return UpdateDialog.Builder
		 */
		public Builder setTitle(String title) {
			mDialog.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			mDialog.setMessage(message);
			return this;
		}

		public Builder setOnOkClickListener(String txt,final OnDialogClickListener listener) {
			mDialog.setOnOkClickListener(txt,listener);
			return this;
		}

		public Builder setOnCancelClickListener(String txt,final OnDialogClickListener listener) {
			mDialog.setOnCancelClickListener(txt,listener);
			return this;
		}

		/***
		 * Shows the dialog
		 * @param parent
		 */
		public void show(View parent) {
			mDialog.show(parent);
		}

		public void dismiss() {
			mDialog.dismiss();
		}
	}

}
