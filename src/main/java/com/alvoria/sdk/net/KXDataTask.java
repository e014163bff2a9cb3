package com.alvoria.sdk.net;

import java.util.HashMap;

/**
 * A request for one data id of a data category; args are added to the request params.
 */
public class KXDataTask {
	public String dataCategory;
	public int taskType;
	public long dataId;
	public HashMap<String, String> args = new HashMap<String, String>();

	/**
	 * The reply's cache is saved under this dataId for auto-cached categories.
	 */
	public static KXDataTask createTask(String category, int type, long dataId) {
		KXDataTask task = new KXDataTask();
		task.dataCategory = category;
		task.taskType = type;
		task.dataId = dataId;
		return task;
	}
}
