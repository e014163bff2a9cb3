// Stand-in for the Weibo SDK's Oauth2AccessToken: a token and when it expires.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String token;
	private long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
