// Stand-in for the Anzhi market's AnzhiPayments: the market is not here, so every payment fails,
// unless a test's own call to setPaid(true) makes it answer paid.
package com.anzhi.pay.utils;

import android.content.Context;

public class AnzhiPayments {
	private static boolean paid = false;
	private PaymentsInterface callback;

	public static AnzhiPayments getInstance(Context context, String appKey, String appSecret) {
		return new AnzhiPayments();
	}

	public static void setPaid(boolean value) {
		paid = value;
	}

	public void registerPaymentsCallBack(PaymentsInterface callback) {
		this.callback = callback;
	}

	public void unregisterPaymentsCallBack() {
		callback = null;
	}

	public void pay(int which, float price, String desc, String orderId) {
		if (paid) {
			callback.onPaymentsSuccess(which, "", price);
		} else {
			callback.onPaymentsFail(which, "", "安智支付不可用");
		}
	}
}
