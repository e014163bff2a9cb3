// Stand-in for the Qihoo 360 SDK's IDispatcherCallback.
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {
	void onFinished(String data);
}
