/*
 * Implements KXRequestObserver with four empty callbacks, so task additions, changes, failures and
 * successes are all ignored.
 */
package com.alvoria.guessstar.common;

import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestObserver;

/**
 * 数据请求者.
 *
 */
public class DataRequester implements KXRequestObserver {

	@Override
	public void requestDataModifyForTask(KXDataTask task) {
	}

	@Override
	public void requestFailedForTask(KXDataTask task, Throwable e) {
	}

	@Override
	public void requestSuccessForTask(KXDataTask task) {
	}

	@Override
	public void taskAddedToRequestManager(KXDataTask task) {
	}

}
