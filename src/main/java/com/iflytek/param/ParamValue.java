/*
 * Wraps the text of one parameter. ParamStore.set compares against REMOVED by identity to delete a
 * key.
 */
package com.iflytek.param;

/**
 * 参数值。
 */
public class ParamValue {

	/**
	 * 表示参数已移除：以它设置的参数从参数表中删除。
	 */
	public static final ParamValue REMOVED = new ParamValue(null);

	private final String value;

	/**
	 * 构造函数。
	 * @param value 参数的文本值。
	 */
	public ParamValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
