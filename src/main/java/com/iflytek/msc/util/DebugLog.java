package com.iflytek.msc.util;

import android.util.Log;

/**
 * 调试日志。
 * 所有日志使用同一个标签写入 android.util.Log。
 */
public class DebugLog {
	private static final String TAG = "MSC";

	/**
	 * 输出普通日志。
	 * @param message 日志内容。
	 */
	public static void log(String message) {
		Log.i(TAG, message);
	}

	/**
	 * 输出调试日志。
	 * @param message 日志内容。
	 */
	public static void debug(String message) {
		Log.d(TAG, message);
	}

	/**
	 * 输出错误日志。
	 * @param message 日志内容。
	 */
	public static void error(String message) {
		Log.e(TAG, message);
	}
}
