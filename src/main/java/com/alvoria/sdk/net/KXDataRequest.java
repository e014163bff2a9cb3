package com.alvoria.sdk.net;

import java.util.HashMap;

/**
 * What is sent: url is relative to the request manager's prefix.
 */
public class KXDataRequest {
	public HttpMethod httpMethod = HttpMethod.Get;
	/**
	 * With an empty url, the request goes to the prefix alone.
	 */
	public String url = "";
	public HashMap<String, String> requestParams = new HashMap<String, String>();
}
