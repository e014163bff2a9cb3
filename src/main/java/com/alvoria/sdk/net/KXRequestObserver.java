package com.alvoria.sdk.net;

/**
 * Hears of the tasks of the categories it is registered for.
 */
public interface KXRequestObserver {
	public void requestSuccessForTask(KXDataTask task);

	public void requestFailedForTask(KXDataTask task, Throwable error);

	public void requestDataModifyForTask(KXDataTask task);

	/**
	 * This call runs on the thread that adds the task; the success and failure calls run on the
	 * main thread.
	 */
	public void taskAddedToRequestManager(KXDataTask task);
}
