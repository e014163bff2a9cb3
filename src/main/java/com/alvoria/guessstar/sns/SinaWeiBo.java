package com.alvoria.guessstar.sns;

import android.app.Activity;

/**
 * Weibo sign-in is not available here: authorize() signs no one in and saves no token.
 */
public class SinaWeiBo {
	public SinaWeiBo(Activity activity) {
	}

	/**
	 * Returns at once and gives no callback.
	 */
	public void authorize() {
	}
}
