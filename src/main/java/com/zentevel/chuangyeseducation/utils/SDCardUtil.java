package com.zentevel.chuangyeseducation.utils;

import android.os.Environment;

import java.io.File;

/**
 * Directories of the app on the external storage.
 */
public class SDCardUtil {

	private static final String UPDATE_APP_DIR = "chuangyeseducation" + File.separator + "update";

	/**
	 * Makes the directory an update apk is downloaded into.
	 * 
	 * @return the directory, or null when the external storage is missing or cannot be written
	 */
	public static File createUpdateAppPath() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null) {
			return null;
		}
		File dir = new File(root, UPDATE_APP_DIR);
		// mkdirs returns false for a directory that already exists, so isDirectory is checked
		// first; a plain file at this path also gives null.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}
}
