/*
 * A lazily made singleton that only stores the context passed to setContext.
 */
package com.alvoria.sdk.image;

import android.content.Context;

public class ImageDownloader {
	private static ImageDownloader mInstance;
	private Context mContext;

	public static synchronized ImageDownloader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageDownloader();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
