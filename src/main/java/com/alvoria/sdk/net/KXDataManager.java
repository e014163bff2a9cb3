package com.alvoria.sdk.net;

import java.util.HashMap;

/**
 * Holds one data object per category, made from the class of that name in the data package.
 */
public class KXDataManager {
	private static KXDataManager mInstance;
	private String mPackageName;
	private HashMap<String, KXBaseData> mDatas = new HashMap<String, KXBaseData>();

	public static synchronized KXDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new KXDataManager();
		}
		return mInstance;
	}

	public void initialize(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * Returns null when no such class can be made.
	 */
	public synchronized KXBaseData getDataForCategory(String category) {
		KXBaseData data = mDatas.get(category);
		if (data == null) {
			try {
				// The category must be the simple name of a class in the package given to
				// initialize. Before initialize, the name starts with "null." and the lookup
				// fails.
				data = (KXBaseData) Class.forName(mPackageName + "." + category).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Failures are not stored, so the next call tries to make the class again.
			mDatas.put(category, data);
		}
		return data;
	}
}
