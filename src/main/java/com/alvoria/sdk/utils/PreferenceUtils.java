/*
 * Reads the default preferences through KXRequestManager's singleton, so it depends on that
 * manager holding a context.
 */
package com.alvoria.sdk.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvoria.sdk.net.KXRequestManager;

/**
 * The default preferences of the context given to KXRequestManager.initialize.
 */
public class PreferenceUtils {
	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(KXRequestManager.getInstance().getContext());
	}

	public static SharedPreferences.Editor getEditor() {
		// Each call returns a new Editor, so commit or apply on the same editor.
		return getPreferences().edit();
	}
}
