package com.alvoria.sdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	public static boolean makeDirExist(String path) {
		File dir = new File(path);
		// True only for a path that already exists as a directory; a missing path or a plain file
		// gives false.
		return dir.exists() && dir.isDirectory();
	}

	public static boolean createFolder(String path) {
		// mkdirs also creates missing parents; false if the directory already exists or creation
		// fails.
		return new File(path).mkdirs();
	}

	/**
	 * The external storage path plus sub, or "" when it is not mounted.
	 */
	public static String getDocumentDirectory(String sub) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath() + sub;
		}
		return "";
	}
}
