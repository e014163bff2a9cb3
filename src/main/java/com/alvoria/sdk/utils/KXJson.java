/*
 * Wraps a parsed JSON tree so callers can walk it by key or index without casting. Each lookup
 * checks the wrapped object's type first and falls back to null or 0 when it is not the expected
 * Map or List.
 */
package com.alvoria.sdk.utils;

import java.util.List;
import java.util.Map;

/**
 * Wraps a parsed JSON value (Map, List or a plain value).
 */
public class KXJson {
	public Object json;

	public KXJson(Object json) {
		this.json = json;
	}

	public int count() {
		if (json instanceof List) {
			return ((List) json).size();
		}
		if (json instanceof Map) {
			return ((Map) json).size();
		}
		return 0;
	}

	public KXJson getJsonForIndex(int index) {
		// count() is checked after the List test, so index 2 of a two-element list returns null
		// instead of throwing.
		if (!(json instanceof List) || index < 0 || index >= count()) {
			return null;
		}
		return new KXJson(((List) json).get(index));
	}

	public boolean containsKey(String key) {
		return json instanceof Map && ((Map) json).containsKey(key);
	}

	public KXJson getJsonForKey(String key) {
		// A key that is present but holds a JSON null gives a KXJson wrapping null, not null
		// itself.
		return containsKey(key) ? new KXJson(((Map) json).get(key)) : null;
	}

	public int getIntForKey(String key) {
		Object value = valueForKey(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			// A non-numeric string makes Integer.parseInt throw NumberFormatException, and a
			// Number is truncated (2.9 gives 2).
			return Integer.parseInt((String) value);
		}
		return 0;
	}

	public String getStringForKey(String key) {
		Object value = valueForKey(key);
		if (value == null) {
			return null;
		}
		// whole numbers without ".0"
		if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue()) {
			// For example, 3.0 becomes "3", while 3.5 fails the comparison and is printed as
			// "3.5".
			return String.valueOf(((Number) value).longValue());
		}
		return String.valueOf(value);
	}

	private Object valueForKey(String key) {
		return containsKey(key) ? ((Map) json).get(key) : null;
	}
}
