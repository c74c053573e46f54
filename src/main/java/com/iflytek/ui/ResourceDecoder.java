package com.iflytek.ui;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * 图片资源解码器。
 */
public class ResourceDecoder {

	/**
	 * 把图片流解码为 Drawable，并按 value 中的密度缩放到当前设备。
	 * @param res 当前资源。
	 * @param value 图片的资源属性（密度）。
	 * @param in 图片数据流。
	 * @param name 图片名称。
	 * @param opts 解码选项，可为 null。
	 */
	public static Drawable decode(Resources res, TypedValue value, InputStream in, String name,
			BitmapFactory.Options opts) {
		return Drawable.createFromResourceStream(res, value, in, name, opts);
	}
}
