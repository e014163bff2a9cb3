// Stand-in for the Qihoo 360 SDK's Matrix: 360 payment is not available, so it answers unpaid.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

public class Matrix {
	public static void init(Context context, boolean landscape, IDispatcherCallback callback) {
	}

	public static void destroy(Context context) {
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		callback.onFinished("{\"error_code\":1,\"error_msg\":\"360支付不可用\"}");
	}
}
