package com.alvoria.guessstar.sns;

import android.content.Context;

import com.weibo.sdk.android.net.RequestListener;

/**
 * Weibo upload result; the caller has already told the player, so nothing more is shown.
 */
public class SinaUploadListener implements RequestListener {
	public SinaUploadListener(Context context) {
	}

	@Override
	public void onComplete(String response) {
	}

	@Override
	public void onError(Exception e) {
		// Failures go only to the stack trace; the player is shown nothing.
		e.printStackTrace();
	}
}
