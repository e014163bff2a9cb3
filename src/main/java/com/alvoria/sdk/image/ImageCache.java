/*
 * A singleton that holds a context, plus a static helper that writes a bitmap to a file path.
 */
package com.alvoria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
	private static ImageCache mInstance;
	private Context mContext;

	public static synchronized ImageCache getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCache();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Writes the bitmap to path (JPEG when format is null), making the parent folders.
	 */
	public static boolean saveBitmapToFileWithAbsolutePath(Context context, Bitmap bitmap,
			Bitmap.CompressFormat format, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100. The result of compress is returned, and an IOException gives false.
			return bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					// The stream is closed in finally, on success and on failure alike.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
