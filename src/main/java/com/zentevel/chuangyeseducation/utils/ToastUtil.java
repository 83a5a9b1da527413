package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts, optionally placed by a Gravity value. Callable from any thread: off the
 * main thread the toast is posted to it.
 */
public class ToastUtil {

	/**
	 * Marks "no gravity given", so -1 itself cannot be passed as a gravity.
	 */
	private static final int DEFAULT_GRAVITY = -1;

	public static void showShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT, DEFAULT_GRAVITY);
	}

	public static void showShort(Context context, String msg, int gravity) {
		show(context, msg, Toast.LENGTH_SHORT, gravity);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG, DEFAULT_GRAVITY);
	}

	public static void showLong(Context context, String msg, int gravity) {
		show(context, msg, Toast.LENGTH_LONG, gravity);
	}

	private static void show(final Context context, final String msg, final int duration, final int gravity) {
		// A fragment's activity is null once it is detached; there is then nowhere to show.
		if (context == null) {
			return;
		}
		// Toast needs a looper thread; from any other thread the work goes to the main looper and
		// the toast shows later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			makeToast(context, msg, duration, gravity);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					makeToast(context, msg, duration, gravity);
				}
			});
		}
	}

	private static void makeToast(Context context, String msg, int duration, int gravity) {
		// The application context keeps the toast from holding the caller's activity.
		Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		if (gravity != DEFAULT_GRAVITY) {
			// Both offsets are 0, so the toast sits flush at the given gravity.
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
}
