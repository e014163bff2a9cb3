// Stand-in for the Dianle offer-wall SDK: no offer wall; points are what a test sets.
package com.dlnetwork;

import android.content.Context;

public class Dianle {
	private static long points = 0;

	public static void setTotalMoney(long total) {
		points = total;
	}

	public static void initDianleContext(Context context, String appId) {
	}

	public static void setCustomActivity(String className) {
	}

	public static void setCustomService(String className) {
	}

	public static void setCurrentUserID(String userId) {
	}

	public static void showOffers() {
	}

	public static void getTotalMoney(GetTotalMoneyListener listener) {
		listener.getTotalMoneySuccessed("", points);
	}

	public static void spendMoney(int amount, SpendMoneyListener listener) {
		if (amount > points) {
			listener.spendMoneyFailed("not enough points");
		} else {
			points -= amount;
			listener.spendMoneySuccess(points);
		}
	}
}
