/*
 * Keeps named text parameters in insertion order and converts them to and from "key=value" items
 * joined by commas. Typed getters parse the stored text and fall back to the given default when
 * the key is absent or its text does not parse.
 */
package com.iflytek.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 参数表。
 * 文本形式为 "key=value,key=value"。
 */
public class ParamStore implements Cloneable {
	private LinkedHashMap<String, ParamValue> values = new LinkedHashMap<String, ParamValue>();

	/**
	 * 构造空参数表。
	 */
	public ParamStore() {
	}

	/**
	 * 由参数文本构造参数表。
	 * @param params "key=value,key=value" 形式的参数，可为 null；没有 '=' 的项被忽略。
	 */
	public ParamStore(String params) {
		if (params == null) {
			return;
		}
		for (String item : params.split(",")) {
			int index = item.indexOf('=');
			// index > 0 skips items with no '=' and items with an empty key. "speed = 60" gives
			// key "speed" and value "60", and "a=b=c" gives key "a" and value "b=c".
			if (index > 0) {
				set(item.substring(0, index).trim(), new ParamValue(item.substring(index + 1).trim()));
			}
		}
	}

	/**
	 * 设置参数。
	 * @param key 参数名。
	 * @param value 参数值，ParamValue.REMOVED 删除该参数。
	 */
	public void set(String key, ParamValue value) {
		if (value == ParamValue.REMOVED) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/**
	 * 获取文本参数。
	 */
	public String getString(String key, String defaultValue) {
		ParamValue value = values.get(key);
		return value == null ? defaultValue : value.toString();
	}

	/**
	 * 获取整数参数，不是整数时返回默认值。
	 */
	public int getInt(String key, int defaultValue) {
		try {
			// A missing key makes parseInt(null) throw NumberFormatException, so that case also
			// yields defaultValue.
			return Integer.parseInt(getString(key, null));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 获取布尔参数："1" 或 "true" 为真，"0" 或 "false" 为假，其他值返回默认值。
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key, "");
		if (value.equals("1") || value.equalsIgnoreCase("true")) {
			return true;
		} else if (value.equals("0") || value.equalsIgnoreCase("false")) {
			return false;
		}
		return defaultValue;
	}

	@Override
	public ParamStore clone() {
		ParamStore copy = new ParamStore();
		// The copy has its own map, so later sets on either store do not affect the other. The
		// ParamValue objects they share cannot change.
		copy.values.putAll(values);
		return copy;
	}

	/**
	 * 参数文本，形式为 "key=value,key=value"。
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, ParamValue> entry : values.entrySet()) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return builder.toString();
	}
}
