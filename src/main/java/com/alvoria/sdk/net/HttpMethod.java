/*
 * Chooses whether a request's parameters go in the query string or the body.
 */
package com.alvoria.sdk.net;

public enum HttpMethod {
	Get,
	Post
}
