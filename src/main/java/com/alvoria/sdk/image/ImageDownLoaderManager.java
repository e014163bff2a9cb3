/*
 * A lazily made singleton that only holds a context set through setContext.
 */
package com.alvoria.sdk.image;

import android.content.Context;

public class ImageDownLoaderManager {
	private static ImageDownLoaderManager mInstance;
	private Context mContext;

	public static synchronized ImageDownLoaderManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageDownLoaderManager();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
