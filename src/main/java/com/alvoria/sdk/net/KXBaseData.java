package com.alvoria.sdk.net;

import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;

import org.json.simple.JSONValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data category: builds its requests, digests the replies and holds one object per data id.
 */
public abstract class KXBaseData {
	/**
	 * Holds one object per data id, kept for as long as this data object lives.
	 */
	private HashMap<Long, KXJson> mObjects = new HashMap<Long, KXJson>();

	public String getDataCategory() {
		// Also part of the saved cache key, so renaming the class leaves earlier caches unread.
		return getClass().getSimpleName();
	}

	/**
	 * The class of the object held for a data id (a Map or a List).
	 */
	public abstract Class<?> getDataObjectClassForDataId(long dataId);

	/**
	 * The held object, made on first use and filled from the saved cache when auto cached.
	 */
	@SuppressWarnings("unchecked")
	public synchronized KXJson getKXJsonObjectForDataId(long dataId) {
		KXJson kJson = mObjects.get(dataId);
		if (kJson == null) {
			Object obj;
			try {
				// The class needs a public no-argument constructor; otherwise a RuntimeException
				// is thrown.
				obj = getDataObjectClassForDataId(dataId).newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			if (isAutoCache()) {
				Object cache = JSONValue.parse(PreferenceUtils.getPreferences().getString(cacheKey(dataId), ""));
				// A cache that cannot be parsed, or is of the other kind, is ignored and the
				// object stays empty.
				if (obj instanceof Map && cache instanceof Map) {
					((Map) obj).putAll((Map) cache);
				} else if (obj instanceof List && cache instanceof List) {
					((List) obj).addAll((List) cache);
				}
			}
			kJson = new KXJson(obj);
			mObjects.put(dataId, kJson);
		}
		return kJson;
	}

	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		return new KXDataRequest();
	}

	public String getUserId() {
		return null;
	}

	public boolean isAutoCache() {
		return false;
	}

	public boolean processJson(KXJson kJson, KXDataTask task) {
		return true;
	}

	public void clearCacheForDataId(long dataId) {
		// Empties only the object in memory. The saved cache stays until saveCacheForDataId writes
		// again.
		Object obj = getKXJsonObjectForDataId(dataId).json;
		if (obj instanceof Map) {
			((Map) obj).clear();
		} else if (obj instanceof List) {
			((List) obj).clear();
		}
	}

	public void saveCacheForDataId(long dataId) {
		// commit writes synchronously. addTask calls this on its worker thread.
		PreferenceUtils.getEditor().putString(cacheKey(dataId),
				JSONValue.toJSONString(getKXJsonObjectForDataId(dataId).json)).commit();
	}

	private String cacheKey(long dataId) {
		return "kx_cache_" + getDataCategory() + "_" + dataId;
	}
}
