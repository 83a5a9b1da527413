package com.zentevel.chuangyeseducation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Facts about the installed app, and the installing of its update.
 */
public class MobileInfoUtil {

	/**
	 * @return the versionName of this app, or "" when the package manager does not know it
	 */
	public static String getVersionName(Context context) {
		try {
			// Flags 0: only the basic package info, including versionName, is needed.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionName is null when the manifest sets none. Callers always get a non-null
			// string.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Hands a downloaded apk to the system installer.
	 */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The caller may pass the application context, which needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
