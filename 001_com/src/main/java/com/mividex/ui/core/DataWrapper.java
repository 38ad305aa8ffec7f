/*
 * A HashMap with typed getters. Each numeric read turns the value into a string, parses it as a
 * double and then narrows it, so a value that parses to 3.7 gives 3 from getInt because intValue
 * truncates. A list can be read whole, or reduced to its first element.
 */
package com.mividex.ui.core;

import com.mividex.ui.util.ConvertUtility;
import com.mividex.ui.util.StringUtility;

import java.util.HashMap;
import java.util.List;

public class DataWrapper extends HashMap implements Cacheable {

	private static final long serialVersionUID = 7900630258174086874L;

	public Object easyGetObject(String key) {
		return get(key);
	}

	public Double getDouble(String key) {
		String rawData = getString(key);
		return ConvertUtility.parseDouble(rawData);
	}

	public Float getFloat(String key) {
		return getDouble(key).floatValue();
	}

	public Integer getInt(String key) {
		return getDouble(key).intValue();
	}

	/**
	 * Returns null, not an exception, when the value is absent or is not a List.
	 */
	public List getList(String key) {
		Object o = get(key);
		if (o instanceof List) {
			return (List) o;
		} else {
			return null;
		}
	}

	public Long getLong(String key) {
		return getDouble(key).longValue();
	}

	public Object getObject(String key) {
		return get(key);
	}

	/**
	 * Unwraps a list to its first element, so [a, b] reads as a and an empty list reads as null. A
	 * value that is not a list is returned unchanged.
	 */
	public Object getObjectAndIgnoreList(String key) {
		Object obj = get(key);
		List list = null;
		if (obj instanceof List) {
			list = (List) obj;
			if (list != null && list.size() > 0) {
				obj = list.get(0);
			} else {
				obj = null;
			}
		}

		return obj;
	}

	public String getString(String key) {
		return StringUtility.toString(get(key));
	}

	public void setObject(String key, Object value) {
		put(key, value);
	}
}
