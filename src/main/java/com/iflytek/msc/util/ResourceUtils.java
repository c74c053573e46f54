package com.iflytek.msc.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 皮肤配置值的转换工具。
 */
public class ResourceUtils {

	/**
	 * 解析颜色值。
	 * 配置文件中的值已转为小写，且不能带 '#'（带 '#' 的行会被丢弃）。
	 * @param value 十六进制的 RGB（6 位）或 ARGB（8 位）颜色，可带 0x 前缀，例如 ff0000。
	 * @return 颜色值，RGB 颜色为不透明。
	 */
	public static int parseColor(String value) {
		String digits = value.trim();
		if (digits.startsWith("0x")) {
			digits = digits.substring(2);
		}

		long color = Long.parseLong(digits, 16);
		if (digits.length() == 6) {
			return (int) (0xFF000000L | color);
		} else if (digits.length() == 8) {
			return (int) color;
		}
		throw new IllegalArgumentException("Unknown color: " + value);
	}

	/**
	 * dip 转为像素。
	 * @param context 当前上下文。
	 * @param dip dip 值。
	 */
	public static int dipToPx(Context context, int dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (dip * metrics.density + 0.5f);
	}

	/**
	 * sp 转为像素。
	 * @param context 当前上下文。
	 * @param sp sp 值。
	 */
	public static int spToPx(Context context, int sp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (sp * metrics.scaledDensity + 0.5f);
	}
}
