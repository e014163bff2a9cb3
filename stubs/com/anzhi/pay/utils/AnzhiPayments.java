// Stand-in for the Anzhi market's AnzhiPayments: the market is not here, so every payment fails.
package com.anzhi.pay.utils;

import android.content.Context;

public class AnzhiPayments {
	private PaymentsInterface callback;

	public static AnzhiPayments getInstance(Context context, String appKey, String appSecret) {
		return new AnzhiPayments();
	}

	public void registerPaymentsCallBack(PaymentsInterface callback) {
		this.callback = callback;
	}

	public void unregisterPaymentsCallBack() {
		callback = null;
	}

	public void pay(int which, float price, String desc, String orderId) {
		callback.onPaymentsFail(which, "", "安智支付不可用");
	}
}
