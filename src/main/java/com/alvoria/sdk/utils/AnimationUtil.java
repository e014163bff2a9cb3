package com.alvoria.sdk.utils;

import android.app.Activity;
import android.content.Intent;

public class AnimationUtil {
	/**
	 * Starts the activity with a system transition: type 1 slides, others fade.
	 */
	public static void startActivity(Activity activity, Intent intent, int type) {
		activity.startActivity(intent);
		if (type == 1) {
			// overridePendingTransition has to follow startActivity to apply to this transition.
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
