/*
 * Loads skin images, state-list drawables, XML drawables, layouts and key=value config files from
 * the application's assets. PNG images go through loadDrawable, which decodes each name once with
 * decodeDrawable and keeps the result in a static cache. loadStateDrawable combines up to four
 * such images into a StateListDrawable cached under a key the caller chooses. The public loaders
 * are static synchronized, so they share one class-wide lock over both caches, and cached entries
 * are never removed. Config parsing runs loadConfigFile through parseConfigLine and splitKeyValue
 * and returns lowercased pairs.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.msc.util.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Drawable资源标签加载类
 */
public class DrawableLoader {
	/**
	 * Decoded single images, keyed by name without the ".png" suffix; only loadDrawable fills it.
	 */
	private static HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	/**
	 * Holds state lists under the caller's key and, through loadDrawables, single images under
	 * their plain names, so both kinds share one key space.
	 */
	private static HashMap<String, Drawable> stateDrawableCache = new HashMap<String, Drawable>();

	/**
	 * Public and not final, so callers can change the level that decodeDrawable compares against.
	 */
	public static int sdkLevelThreshold = Build.VERSION_CODES.CUPCAKE;
	public static int sdkLevelDonut = Build.VERSION_CODES.DONUT;
	public static int sdkLevelEclairMr1 = Build.VERSION_CODES.ECLAIR_MR1;
	public static int sdkLevelFroyo = Build.VERSION_CODES.FROYO;

	/**
	 * When inAssetsPath is false the file is read under the skin path SkinConfig reports; when
	 * true it is read from the fixed iflytek_skin folder. The caller owns the returned stream and
	 * must close it.
	 */
	private static InputStream openSkinStream(Context context, String skinFile, boolean inAssetsPath)
			throws IOException {
		InputStream inputStream = null;

		if (!inAssetsPath) {
			inputStream = context.getAssets().open(SkinConfig.getInstance().getSkinPath() + skinFile);
		} else {
			inputStream = context.getAssets().open("iflytek_skin/" + skinFile);
		}

		return inputStream;
	}

	/**
	 * Opens a compiled XML file under assets/iflytek_skin with xmlName used exactly as given;
	 * unlike inflateView, no ".xml" suffix is added.
	 */
	private static XmlResourceParser openSkinXml(Context context, String xmlName) throws IOException {
		XmlResourceParser parser = context.getAssets().openXmlResourceParser(
				"assets/" + "iflytek_skin/" + xmlName);

		return parser;
	}

	/**
	 * Cached API level; 0 means it has not been read yet.
	 */
	private static int sdkLevel = 0;

	/**
	 * Because a non-null container is passed, the inflater attaches the layout to it and returns
	 * the container itself rather than the layout's root view.
	 */
	public static View inflateView(Context context, String layoutName, ViewGroup container) throws Exception {
		DebugLog.log("extractView = " + layoutName);
		XmlResourceParser parser = context.getAssets().openXmlResourceParser(
				"assets/" + "iflytek_skin/" + layoutName + ".xml");
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		try {
			return inflater.inflate(parser, container);
		} finally {
			// Runs in finally, so the parser is closed even if inflation throws.
			parser.close();
		}
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the order of the addState calls
	 * sets the priority: disabled beats pressed and pressed beats focused. The empty set matches
	 * every state, so normal is added last as the fallback. A null name leaves its state out.
	 */
	private static Drawable buildStateDrawable(Context context, String normalState, String pressed, String focused,
			String disabled, boolean inAssetsPath) throws Exception {
		StateListDrawable listDrawable = new StateListDrawable();
		if (disabled != null) {
			Drawable disabledDrawable = loadDrawable(context, disabled, inAssetsPath);
			listDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledDrawable);
		}

		if (pressed != null) {
			Drawable pressedDrawable = loadDrawable(context, pressed, inAssetsPath);
			listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		}

		if (focused != null) {
			Drawable focusedDrawable = loadDrawable(context, focused, inAssetsPath);
			listDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
		}

		if (normalState != null) {
			Drawable normalStateDrawable = loadDrawable(context, normalState, inAssetsPath);
			listDrawable.addState(new int[] {}, normalStateDrawable);
		}

		return listDrawable;
	}

	public static int getSdkLevel() {
		if (sdkLevel == 0) {
			// Build.VERSION.SDK is a string; it is parsed on the first call only.
			sdkLevel = Integer.parseInt(Build.VERSION.SDK);
		}

		return sdkLevel;
	}

	/**
	 * states holds names in the order normal, pressed, focused, disabled. A shorter array leaves
	 * the later states null and so unset, and more than four entries overflow stateNames. The
	 * lookup uses only key, so a second call with the same key returns the first result even if
	 * states differ.
	 */
	public static synchronized Drawable loadStateDrawable(Context context, String key, String states[], boolean inAssetsPath)
			throws Exception {
		Drawable value = stateDrawableCache.get(key);
		// 依次为：正常、按下、获得焦点、不可用
		String[] stateNames = new String[4];

		for (int count = 0; count < states.length; count++) {
			stateNames[count] = states[count];
		}

		if (value == null) {
			value = buildStateDrawable(context, stateNames[0], stateNames[1], stateNames[2], stateNames[3], inAssetsPath);

			stateDrawableCache.put(key, value);
		}

		return value;
	}

	public static synchronized Drawable[] loadDrawables(Context context, String names[], boolean inAssetsPath) throws Exception {
		Drawable[] drawables = new Drawable[names.length];
		for (int count = 0; count < names.length; count++) {
			// Results are looked up in and stored to stateDrawableCache, while loadDrawable also
			// stores each image in drawableCache. The returned array keeps the order of names.
			Drawable value = stateDrawableCache.get(names[count]);

			if (value == null) {
				value = loadDrawable(context, names[count], inAssetsPath);
				stateDrawableCache.put(names[count], value);
			}

			drawables[count] = value;
		}

		return drawables;
	}

	public static synchronized Drawable loadDrawable(Context context, String key, boolean inAssetsPath) throws Exception {
		Drawable value = drawableCache.get(key);
		// A null decode result is stored but reads as a miss, so that name is decoded again on the
		// next call.
		if (value == null) {
			value = decodeDrawable(context, key, inAssetsPath);
			drawableCache.put(key, value);
		}

		return value;
	}

	public static synchronized Drawable loadDrawableXml(Context context, String xmlName) throws Exception {
		DebugLog.log("getDrawableXml = " + xmlName);
		// Not cached: each call parses the XML again and returns a new drawable.
		return decodeDrawableXml(context, xmlName);
	}

	private static Drawable decodeDrawable(Context context, String name, boolean inAssetsPath) throws Exception {
		Drawable drawable = null;

		// The name gets ".png" appended, so "drawableplay" opens drawableplay.png.
		InputStream inputStream = openSkinStream(context, name + ".png", inAssetsPath);

		final TypedValue typedValue = new TypedValue();
		// Marks the source as high density (240 dpi), so the resources scale it to the screen. For
		// example, a PNG 96 pixels wide becomes 64 pixels on a 160 dpi display.
		typedValue.density = DisplayMetrics.DENSITY_HIGH;

		// The form with decode options is used only above sdkLevelThreshold (API level 3).
		try {
			if (getSdkLevel() > sdkLevelThreshold) {
				drawable = Drawable.createFromResourceStream(context.getResources(), typedValue, inputStream, name, null);
			} else {
				drawable = Drawable.createFromResourceStream(context.getResources(), typedValue, inputStream, name);
			}
		} finally {
			// Runs in finally, so the stream is released even if decoding throws.
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return drawable;
	}

	private static Drawable decodeDrawableXml(Context context, String name) throws Exception {
		XmlResourceParser parser = openSkinXml(context, name);
		Drawable drawable = null;

		try {
			drawable = Drawable.createFromXml(context.getResources(), parser);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}

		return drawable;
	}

	/**
	 * 加载属性文件
	 * 
	 * @param configFile
	 *            assets下的配置文件名
	 */
	public static HashMap<String, String> loadConfigFile(Context context, String configFile) {
		// Any failure is logged and the pairs read so far are returned, so a missing file yields
		// an empty map rather than an exception.
		HashMap<String, String> config = new HashMap<String, String>();

		InputStream inputStream = null;
		BufferedReader reader = null;

		try {
			inputStream = context.getResources().getAssets().open(configFile);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = reader.readLine();

			while (line != null) {
				String[] parts = parseConfigLine(line);
				if (parts != null && parts.length == 2) {
					// Key and value are both lowercased, so "FontSize = 12" is stored as
					// "fontsize" mapped to "12". A later line with the same key replaces the
					// earlier one.
					config.put(parts[0].toLowerCase(), parts[1].toLowerCase());
				}

				line = reader.readLine();
			}
		} catch (Exception e) {
			DebugLog.log("ConfigFile Load error!");
		} finally {
			// Closing the stream releases the asset; the reader holds nothing else.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return config;
	}

	private static String[] parseConfigLine(String line) {
		String[] parts = null;

		// A "#" or ";" anywhere rejects the whole line, not just the text after it, so
		// "color=#ff0000" is skipped.
		if (line.indexOf("#") == -1 && line.indexOf(";") == -1) {
			parts = splitKeyValue(line);
		}
		return parts;
	}

	private static String[] splitKeyValue(String line) {
		String[] parts = null;

		if (line.indexOf("=") == -1) {
			return null;
		} else {
			// split drops trailing empty strings, so "a=" gives one part and "a=b=c" gives three.
			// Both fail the two-part check here and in loadConfigFile, so they are skipped.
			parts = line.split("=");
		}

		if (parts != null && parts.length == 2) {
			parts[0] = parts[0].trim();
			parts[1] = parts[1].trim();
		}

		return parts;
	}
}
