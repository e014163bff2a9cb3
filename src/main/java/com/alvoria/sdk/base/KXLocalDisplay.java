package com.alvoria.sdk.base;

import android.util.DisplayMetrics;

/**
 * Screen size, for layouts designed on a 320 dp wide screen.
 */
public class KXLocalDisplay {
	public static int SCREEN_WIDTH_DP;
	private static int mWidthPixels;

	public static void init(DisplayMetrics dm) {
		mWidthPixels = dm.widthPixels;
		SCREEN_WIDTH_DP = (int) (dm.widthPixels / dm.density);
	}

	public static int getScaledWidthPixelsByDesignDP(int designDp) {
		// init must run first, or this returns 0. For example, a 720 px wide screen and a 100 dp
		// design width give round(100*720/320) = 225 px.
		return Math.round(designDp * mWidthPixels / 320f);
	}
}
