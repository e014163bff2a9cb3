// Stand-in for Umeng's UmengUpdateAgent: checks for no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
