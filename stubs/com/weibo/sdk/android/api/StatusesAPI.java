// Stand-in for the Weibo SDK's StatusesAPI: there is no Weibo service here, so uploads fail.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		listener.onError(new Exception("not signed in to Weibo"));
	}
}
