/*
 * Reads the saved 360 sign-in from the default shared preferences. getInstance builds a new
 * wrapper on each call, and nothing is cached between calls.
 */
package com.alvoria.guessstar.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The 360 user saved in the default preferences; none without a 360 sign-in.
 */
public class QiHooToken {
	private Context mCtx;

	private QiHooToken(Context context) {
		mCtx = context;
	}

	public static QiHooToken getInstance(Context context) {
		return new QiHooToken(context);
	}

	// 没有token时返回null
	public HashMap<String, String> userInfo() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// An absent or empty token means there is no signed-in user; when a token exists, a
		// missing uid or name comes back as "".
		String token = sp.getString("qihoo_token", "");
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("token", token);
		info.put("uid", sp.getString("qihoo_uid", ""));
		info.put("name", sp.getString("qihoo_name", ""));
		return info;
	}
}
