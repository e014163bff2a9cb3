// Stand-in for the Weibo SDK's RequestListener.
package com.weibo.sdk.android.net;

public interface RequestListener {
	void onComplete(String response);

	void onError(Exception e);
}
