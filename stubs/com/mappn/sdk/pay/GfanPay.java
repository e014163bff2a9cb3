// Stand-in for the Gfan market's GfanPay: the market is not here, so every payment answers unpaid.
package com.mappn.sdk.pay;

import android.content.Context;

import com.mappn.sdk.pay.model.Order;

public class GfanPay {
	public static GfanPay getInstance(Context context) {
		return new GfanPay();
	}

	public void init() {
	}

	public void pay(Order order, GfanPayCallback callback) {
		callback.onError(null);
	}
}
