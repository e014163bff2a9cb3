// Stand-in for the WeChat SDK's SendMessageToWX: the request fields only.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public int scene;
		public WXMediaMessage message;
	}
}
