// Stand-in for Umeng's MobclickAgent: records nothing, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, String label) {
	}

	public static void onEvent(Context context, String event, int count) {
	}
}
