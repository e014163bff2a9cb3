// Stand-in for the WeChat SDK's IWXAPI implementation: keeps every request in sent.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;

public class WXAPIImpl implements IWXAPI {
	public final ArrayList<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		sent.add(req);
		return true;
	}
}
