/*
 * Resolves skin settings such as colours, text sizes, dimensions, margins, drawables and animation
 * styles, looking each key up first in a string map read from a skin config file. If that lookup
 * misses, or parsing or loading fails, it falls back to a built-in default for the same key. The
 * constructors fill the default fields and build most default maps through initMaps. The context
 * constructor also loads the config file into configMap when SkinPaths.skinPath is non-empty.
 * Getters convert configured strings to pixels with dipToPx or spToPx, parse colours, or hand
 * names to DrawableLoader, and callers share one lazily created static instance.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.resource.SkinPaths;
import com.iflytek.msc.util.ResourceUtils;

import java.util.HashMap;

public class SkinConfig {

	// 默认字体颜色
	private int titleFontColor = Color.WHITE;
	/**
	 * These colour fields only seed fontColorKeys, whose values are unboxed copies taken when
	 * initFontColors runs, so changing a field afterwards does not change what getColor returns.
	 */
	private int errorFontColor = 0xFF3C3C3C;
	private int tipsFontColor = 0xFF666666;
	private int helpFontColor = Color.BLACK;
	private int linkFontColor = 0xFF9E9E9E;
	private int linkTextFontColor = 0xFF678034;
	private int connectingPenColor = 0xFF81BF00;

	// 默认字体大小
	private int buttonFontSize = 20;
	/**
	 * Font sizes are in sp; getFontSize passes both configured and default values through
	 * ResourceUtils.spToPx.
	 */
	private int titleFontSize = 20;
	private int errorFontSize = 18;
	private int tipsFontSize = 14;
	private int linkFontSize = 12;
	private int helpFontSize = 16;
	private int moreFontSize = 17;

	// 默认尺寸的宽和高
	private int frameworkWidth = 240;
	/**
	 * Framework sizes, heights and margins below are in dip and are converted by
	 * ResourceUtils.dipToPx in their getters.
	 */
	private int frameworkHeight = 220;

	private int titleHeight = 45;
	private int buttonHeight = 40;

	// 默认矩形边距以及间距
	private int titleMarginTop = 0;
	private int titleMarginLeft = 0;
	private int titleMarginRight = 0;
	private int titleMarginBottom = 0;
	private int speechBoxMarginTop = 5;
	private int speechBoxMarginLeft = 10;
	private int speechBoxMarginRight = 10;
	private int speechBoxMarginBottom = 3;
	private int linkMarginTop = 5;
	private int linkMarginLeft = 5;
	private int linkMarginRight = 0;
	private int linkMarginBottom = 0;
	private int buttonLeftMarginTop = 0;
	private int buttonLeftMarginLeft = 5;
	private int buttonLeftMarginRight = 0;
	private int buttonLeftMarginBottom = 6;
	private int buttonRightMarginTop = 0;
	private int buttonRightMarginLeft = 0;
	private int buttonRightMarginRight = 5;
	private int buttonRightMarginBottom = 6;
	private int buttonMarginTop = 0;
	private int buttonMarginLeft = 5;
	private int buttonMarginRight = 5;
	private int buttonMarginBottom = 6;
	private int moreButtonMarginTop = 5;
	private int moreButtonMarginLeft = 5;
	private int moreButtonMarginRight = 5;
	private int moreButtonMarginBottom = 5;

	/**
	 * Default for getConnectingSpeed, which passes it through dipToPx like a length, so the
	 * returned speed scales with screen density.
	 */
	private int connectingAnimationSpeed = 100;

	// button的默认颜色
	private int[] primaryColors;
	private int[] secondaryColors;
	/**
	 * Three entries; getWaveColors overwrites exactly this many slots in place and returns this
	 * same array.
	 */
	private int[] waveColors;
	/**
	 * Row i here pairs with entry i of primaryColors and secondaryColors, so both colour arrays
	 * must stay four long; ColorStateList uses the first matching row, so the empty last row
	 * catches every state not pressed, focused or disabled.
	 */
	private int[][] colorStateSets;

	// button的默认背景
	private String[] waveDrawableNames = { "wave_0", "wave_1", "wave_2",
			"wave_3", "wave_4", "wave_5" };
	/**
	 * These arrays are stored by reference in stateListKeys, so later edits to their elements show
	 * through in the map, unlike the ints copied into the other default maps.
	 */
	private String[] buttonStateNames;
	private String[] rightButtonStateNames;
	private String[] leftButtonStateNames;
	private String[] playgroundStateNames;

	/**
	 * Both constructors set these final values; only configFileName is used here, appended to
	 * SkinPaths.skinPath to form the file to load.
	 */
	public final String skinDirectory;
	public final String configFileName;

	// 默认长图片
	private String dotNormalDrawable = "dot_normal";
	private String dotHighlightDrawable = "dot_highlight";
	private String warningDrawable = "warning";
	private String penDrawable = "pen";
	private String panelBackgroundDrawable = "panel_bg";
	private String playDrawable = "play";
	private String stopDrawable = "stop";
	private String titleBackgroundDrawable = "title_bg.9";
	private String editBoxDrawable = "editbox";
	private String loadingDrawable = "loading";

	// map
	private HashMap<String, String> configMap;
	/**
	 * configMap holds raw strings from the skin file keyed by setting name, and the typed maps
	 * hold defaults under the same keys; each getter needs a key present in its own default map,
	 * because the default is looked up and unboxed on every path.
	 */
	private HashMap<String, Integer> fontColorKeys;
	private HashMap<String, Integer> fontSizeKeys;
	private HashMap<String, Integer> frameworkSizeKeys;
	private HashMap<String, Integer> titleMarginKeys;
	private HashMap<String, Integer> speechBoxMarginKeys;
	private HashMap<String, Integer> linkMarginKeys;
	private HashMap<String, Integer> buttonMarginKeys;
	private HashMap<String, Integer> moreButtonMarginKeys;

	/**
	 * These maps hold resource names, not loaded drawables; DrawableLoader loads them again on
	 * each getter call.
	 */
	private HashMap<String, String[]> stateListKeys;
	private HashMap<String, String> drawableKeys;
	private HashMap<String, Integer> heightKeys;
	private HashMap<String, Integer> connectingValueKeys;

	/**
	 * Shared by both getInstance forms; whichever call runs first decides whether the config file
	 * was loaded.
	 */
	private static SkinConfig instance = null;

	/***************************************************************************
	 * 单例
	 ***************************************************************************/
	public SkinConfig() {
		// 第四个状态留空
		buttonStateNames = new String[] { "btn_n", "btn_p", "btn_f", null };
		rightButtonStateNames = new String[] { "btn_right_n", "btn_right_p",
				"btn_right_f", null };
		leftButtonStateNames = new String[] { "btn_left_n", "btn_left_p",
				"btn_left_f", "btn_left_d" };
		playgroundStateNames = new String[] { "play_bg_n", "play_bg_p",
				"play_bg_f", null };
		primaryColors = new int[] { Color.WHITE, Color.WHITE, 0xff565656,
				0xff404040 };
		secondaryColors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE,
				Color.WHITE };
		colorStateSets = new int[][] { { android.R.attr.state_pressed },
				{ android.R.attr.state_focused },
				{ -android.R.attr.state_enabled }, {} };
		waveColors = new int[] { Color.BLUE, Color.GREEN, Color.RED };
		skinDirectory = "iflytek_skin/";
		configFileName = "mscskin.cfg";

		// This constructor never loads a file, so configMap stays empty and every getter returns
		// defaults until loadConfig is called.
		configMap = new HashMap<String, String>();
		initMaps();
	}

	/**
	 * Same field setup as the public constructor, then the config file under SkinPaths.skinPath is
	 * loaded if a path is set.
	 */
	private SkinConfig(Context context) {
		// 第四个状态留空
		buttonStateNames = new String[] { "btn_n", "btn_p", "btn_f", null };
		rightButtonStateNames = new String[] { "btn_right_n", "btn_right_p",
				"btn_right_f", null };
		leftButtonStateNames = new String[] { "btn_left_n", "btn_left_p",
				"btn_left_f", "btn_left_d" };
		playgroundStateNames = new String[] { "play_bg_n", "play_bg_p",
				"play_bg_f", null };
		primaryColors = new int[] { Color.WHITE, Color.WHITE, 0xff565656,
				0xff404040 };
		secondaryColors = new int[] { Color.WHITE, Color.WHITE, Color.WHITE,
				Color.WHITE };
		colorStateSets = new int[][] { { android.R.attr.state_pressed },
				{ android.R.attr.state_focused },
				{ -android.R.attr.state_enabled }, {} };
		waveColors = new int[] { Color.BLUE, Color.GREEN, Color.RED };
		skinDirectory = "iflytek_skin/";
		configFileName = "mscskin.cfg";

		configMap = new HashMap<String, String>();
		this.initMaps();
		// With a null or empty skin path nothing is loaded and configMap remains the empty map, so
		// all getters fall back to defaults.
		if (!TextUtils.isEmpty(SkinPaths.skinPath)) {
			this.loadConfig(context, SkinPaths.skinPath + configFileName);
		}
	}

	/**
	 * If this form creates the instance first, a later getInstance(context) returns the same
	 * object and never loads the config file.
	 */
	public static SkinConfig getInstance() {
		if (instance == null) {
			instance = new SkinConfig();
		}
		return instance;
	}

	/**
	 * The context is used only when the instance is created; on later calls it is ignored.
	 */
	public static SkinConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SkinConfig(context);
		}
		return instance;
	}

	// 边距表中的语音框和更多按钮在首次使用时才初始化
	private void initMaps() {
		// Each init call builds its own map from fields that are already set, so their relative
		// order does not matter.
		this.initFontColors();
		this.initFontSizes();
		this.initFrameworkSizes();
		this.initStateLists();
		this.initDrawableKeys();
		this.initHeights();
		this.initTitleMargins();
		this.initButtonMargins();
		this.initLinkMargins();
		this.initConnectingValues();
	}

	/**
	 * connectingframestylepencolor is kept here so getColor can serve the connecting pen colour
	 * alongside the font colours.
	 */
	private void initFontColors() {
		fontColorKeys = new HashMap<String, Integer>();
		

		fontColorKeys.put("fontcolorerror", this.errorFontColor);
		fontColorKeys.put("fontcolorhelp", this.helpFontColor);
		fontColorKeys.put("fontcolorlink", this.linkFontColor);
		fontColorKeys.put("fontcolorlinktext", this.linkTextFontColor);
		fontColorKeys.put("fontcolortips", this.tipsFontColor);
		fontColorKeys.put("fontcolortitle", this.titleFontColor);
		fontColorKeys.put("connectingframestylepencolor", this.connectingPenColor);
	}

	private void initFontSizes() {
		fontSizeKeys = new HashMap<String, Integer>();
		fontSizeKeys.put("fontsizebutton", this.buttonFontSize);
		fontSizeKeys.put("fontsizeerror", this.errorFontSize);
		fontSizeKeys.put("fontsizehelp", this.helpFontSize);
		fontSizeKeys.put("fontsizelink", this.linkFontSize);
		fontSizeKeys.put("fontsizetips", this.tipsFontSize);
		fontSizeKeys.put("fontsizetitle", this.titleFontSize);
		fontSizeKeys.put("fontsizemore", this.moreFontSize);
	}

	private void initFrameworkSizes() {
		frameworkSizeKeys = new HashMap<String, Integer>();
		frameworkSizeKeys.put("frameworkheight", this.frameworkHeight);
		frameworkSizeKeys.put("frameworkwidth", this.frameworkWidth);
	}

	private void initTitleMargins() {
		titleMarginKeys = new HashMap<String, Integer>();
		titleMarginKeys.put("titlemarginbottom", this.titleMarginBottom);
		titleMarginKeys.put("titlemarginleft", this.titleMarginLeft);
		titleMarginKeys.put("titlemarginright", this.titleMarginRight);
		titleMarginKeys.put("titlemargintop", this.titleMarginTop);
	}

	/**
	 * Called only from getSpeechBoxMargin, which builds the map on first use.
	 */
	private void initSpeechBoxMargins() {
		speechBoxMarginKeys = new HashMap<String, Integer>();
		speechBoxMarginKeys.put("speechboxmarginbottom",
				this.speechBoxMarginBottom);
		speechBoxMarginKeys.put("speechboxmarginleft", this.speechBoxMarginLeft);
		speechBoxMarginKeys
				.put("speechboxmarginright", this.speechBoxMarginRight);
		speechBoxMarginKeys.put("speechboxmargintop", this.speechBoxMarginTop);
	}

	private void initLinkMargins() {
		linkMarginKeys = new HashMap<String, Integer>();
		linkMarginKeys.put("linkmarginbottom", this.linkMarginBottom);
		linkMarginKeys.put("linkmarginleft", this.linkMarginLeft);
		linkMarginKeys.put("linkmarginright", this.linkMarginRight);
		linkMarginKeys.put("linkmargintop", this.linkMarginTop);
	}

	private void initButtonMargins() {
		buttonMarginKeys = new HashMap<String, Integer>();
		buttonMarginKeys.put("buttonmarginbottom", this.buttonMarginBottom);
		buttonMarginKeys.put("buttonmarginleft", this.buttonMarginLeft);
		buttonMarginKeys.put("buttonmarginright", this.buttonMarginRight);
		buttonMarginKeys.put("buttonmargintop", this.buttonMarginTop);
		buttonMarginKeys
				.put("buttonleftmarginbottom", this.buttonLeftMarginBottom);
		buttonMarginKeys.put("buttonleftmarginleft", this.buttonLeftMarginLeft);
		buttonMarginKeys
				.put("buttonleftmarginright", this.buttonLeftMarginRight);
		buttonMarginKeys.put("buttonleftmargintop", this.buttonLeftMarginTop);
		buttonMarginKeys.put("buttonrightmarginbottom",
				this.buttonRightMarginBottom);
		buttonMarginKeys.put("buttonrightmarginleft",
				this.buttonRightMarginLeft);
		buttonMarginKeys.put("buttonrightmarginright",
				this.buttonRightMarginRight);
		buttonMarginKeys.put("buttonrightmargintop", this.buttonRightMarginTop);
	}

	private void initMoreButtonMargins() {
		moreButtonMarginKeys = new HashMap<String, Integer>();
		moreButtonMarginKeys.put("morebuttonmarginbottom",
				this.moreButtonMarginBottom);
		moreButtonMarginKeys.put("morebuttonmarginleft",
				this.moreButtonMarginLeft);
		moreButtonMarginKeys.put("morebuttonmarginright",
				this.moreButtonMarginRight);
		moreButtonMarginKeys.put("morebuttonmargintop",
				this.moreButtonMarginTop);
	}

	/**
	 * Lookups are exact string matches, so callers must pass these keys exactly as written,
	 * including statlelistplayground.
	 */
	private void initStateLists() {
		stateListKeys = new HashMap<String, String[]>();
		stateListKeys.put("statelistbutton", this.buttonStateNames);
		stateListKeys.put("statelistbuttonright", this.rightButtonStateNames);
		stateListKeys.put("statelistbuttonleft", this.leftButtonStateNames);
		stateListKeys.put("statlelistplayground", this.playgroundStateNames);
	}

	private void initDrawableKeys() {
		drawableKeys = new HashMap<String, String>();
		drawableKeys.put("drawabledothightlight", this.dotHighlightDrawable);
		drawableKeys.put("drawabledotnomal", this.dotNormalDrawable);
		drawableKeys.put("drawableeditbox", this.editBoxDrawable);
		drawableKeys
				.put("drawablepanelbackground", this.panelBackgroundDrawable);
		drawableKeys.put("drawabletitlebackground",
				this.titleBackgroundDrawable);
		drawableKeys.put("drawablepen", this.penDrawable);
		drawableKeys.put("drawableplay", this.playDrawable);
		drawableKeys.put("drawablestop", this.stopDrawable);
		drawableKeys.put("drawablewarning", this.warningDrawable);
		// This key is also the string getConnectingFrameStyle returns for value 1, so that result
		// can be passed straight to getDrawable to get the loading drawable.
		drawableKeys.put("connectingframestylerotate", this.loadingDrawable);
	}

	private void initHeights() {
		heightKeys = new HashMap<String, Integer>();
		heightKeys.put("heighttitle", this.titleHeight);
		heightKeys.put("heightbutton", this.buttonHeight);
	}

	private void initConnectingValues() {
		connectingValueKeys = new HashMap<String, Integer>();
		connectingValueKeys.put("connectinganimationspeed",
				this.connectingAnimationSpeed);
	}

	/**
	 * The finally block runs on every path, so fontColorKeys.get(key) is unboxed even when a
	 * configured colour is being returned; the key must therefore exist in fontColorKeys. Example:
	 * with no fontcolortitle entry the result is Color.WHITE, and if the configured string fails
	 * to parse, the trace is printed and the default is returned.
	 */
	public int getColor(String key) {
		if (fontColorKeys == null) {
			this.initFontColors();
		}
		int defaultColor;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.parseColor(this.configMap.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 默认值在每条路径上都会取一次
			defaultColor = fontColorKeys.get(key).intValue();
		}
		return defaultColor;
	}

	/**
	 * Unlike the other size getters, this one does not rebuild heightKeys, so it relies on the
	 * constructor having run initHeights. Example: with no heightbutton entry it returns
	 * dipToPx(context, 40).
	 */
	public int getHeight(Context context, String key) {
		int defaultHeight;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultHeight = ResourceUtils.dipToPx(context, heightKeys.get(key).intValue());
		}
		return defaultHeight;
	}
	
	/**
	 * Follows the same configured-then-default pattern as getHeight; a non-integer configured
	 * value falls back to dipToPx(context, 100) for connectinganimationspeed.
	 */
	public int getConnectingSpeed(Context context, String key) {
		int defaultSpeed;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultSpeed = ResourceUtils.dipToPx(context, this.connectingValueKeys.get(key).intValue());
		}
		return defaultSpeed;
	}

	/**
	 * Comma-separated configured colours overwrite primaryColors in place from index 0, so they
	 * persist for later calls. Example: with two entries, the pressed and focused states take the
	 * new colours, while the disabled and default states keep 0xff565656 and 0xff404040.
	 */
	public ColorStateList getPrimaryColorStates(String key) {
		try {
			if (this.configMap.get(key) != null) {
				String[] colorBody = this.configMap.get(key).split(",");
				for (int i = 0; i < colorBody.length; i++) {
					this.primaryColors[i] = ResourceUtils
							.parseColor(colorBody[i].trim());
				}
			}
			return new ColorStateList(colorStateSets, this.primaryColors);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, and entries parsed before the failure stay written.
		// With more than four entries, the first four are replaced before the index overflow is
		// caught.
		return new ColorStateList(colorStateSets, this.primaryColors);
	}

	/**
	 * Mirrors getPrimaryColorStates but writes into secondaryColors, so both share colorStateSets
	 * and the same in-place, partial-update behaviour.
	 */
	public ColorStateList getSecondaryColorStates(String key) {
		try {
			if (this.configMap.get(key) != null) {
				String[] colorBody = this.configMap.get(key).split(",");
				for (int i = 0; i < colorBody.length; i++) {
					this.secondaryColors[i] = ResourceUtils
							.parseColor(colorBody[i].trim());
				}
			}
			return new ColorStateList(colorStateSets, this.secondaryColors);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ColorStateList(colorStateSets, this.secondaryColors);
	}

	/**
	 * The loop is bounded by waveColors.length (three), so extra configured entries are ignored.
	 * Fewer than three entries throw after the earlier slots are overwritten; the exception is
	 * caught and the partly updated shared array is returned.
	 */
	public int[] getWaveColors(String key) {
		try {
			if (this.configMap.get(key) != null) {
				String[] colorBody = this.configMap.get(key).split(",");
				for (int i = 0; i < waveColors.length; i++) {
					this.waveColors[i] = ResourceUtils.parseColor(colorBody[i].trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.waveColors;
	}

	/**
	 * Example: a configured 0 gives recordingframestyledefault, any other integer such as 3 gives
	 * recordingframestyledrawer, and a missing or non-numeric value gives the default.
	 */
	public String getRecordingFrameStyle(String key) {
		try {
			if (this.configMap.get(key) != null) {
				switch (Integer.parseInt(this.configMap.get(key))) {
				case 0:
					return "recordingframestyledefault";
				default:
					return "recordingframestyledrawer";
				}
			}
			return "recordingframestyledefault";
		} catch (Exception e) {
			e.printStackTrace();
			return "recordingframestyledefault";
		}
	}

	/**
	 * Example: 1 gives connectingframestylerotate, 2 gives connectingframestyleanimation, and 0,
	 * other integers, missing or non-numeric values give connectingframestyledefault.
	 */
	public String getConnectingFrameStyle(String key) {
		try {
			if (this.configMap.get(key) != null) {
				switch (Integer.parseInt(this.configMap.get(key))) {
				case 1:
					return "connectingframestylerotate";
				case 2:
					return "connectingframestyleanimation";
				default:
					return "connectingframestyledefault";
				}
			}
			return "connectingframestyledefault";
		} catch (Exception e) {
			e.printStackTrace();
			return "connectingframestyledefault";
		}
	}

	/**
	 * Here the finally keeps the default in sp and the conversion happens after it. Example: with
	 * no fontsizetips entry the result is spToPx(context, 14).
	 */
	public int getFontSize(Context context, String key) {
		if (fontSizeKeys == null) {
			this.initFontSizes();
		}
		int defaultSize;
		try {
			String value = this.configMap.get(key);
			if (value != null) {
				return ResourceUtils.spToPx(
						context,
						Integer.parseInt(value));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultSize = fontSizeKeys.get(key).intValue();
		}
		return ResourceUtils.spToPx(context, defaultSize);
	}

	/**
	 * The map is rebuilt only if null. Example: with no frameworkwidth entry the result is
	 * dipToPx(context, 240).
	 */
	public int getFrameworkSize(Context context, String key) {
		if (frameworkSizeKeys == null) {
			this.initFrameworkSizes();
		}
		int defaultSize;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultSize = ResourceUtils.dipToPx(context, frameworkSizeKeys.get(key)
					.intValue());
		}
		return defaultSize;
	}

	/**
	 * Example: titlemargintop defaults to 0, so without a configured value the result is
	 * dipToPx(context, 0).
	 */
	public int getTitleMargin(Context context, String key) {
		if (titleMarginKeys == null) {
			this.initTitleMargins();
		}
		int defaultMargin;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultMargin = ResourceUtils.dipToPx(context, titleMarginKeys.get(key)
					.intValue());
		}
		return defaultMargin;
	}

	/**
	 * The first call builds speechBoxMarginKeys. Example: with no speechboxmarginleft entry the
	 * result is dipToPx(context, 10).
	 */
	public int getSpeechBoxMargin(Context context, String key) {
		if (speechBoxMarginKeys == null) {
			this.initSpeechBoxMargins();
		}
		int defaultMargin;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultMargin = ResourceUtils.dipToPx(context, speechBoxMarginKeys.get(key)
					.intValue());
		}
		return defaultMargin;
	}

	/**
	 * Example: with no linkmargintop entry the result is dipToPx(context, 5).
	 */
	public int getLinkMargin(Context context, String key) {
		if (linkMarginKeys == null) {
			this.initLinkMargins();
		}
		int defaultMargin;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultMargin = ResourceUtils.dipToPx(context, linkMarginKeys.get(key).intValue());
		}
		return defaultMargin;
	}

	/**
	 * One map serves the centred, left and right buttons, so the key's prefix selects which
	 * button's margin is returned, e.g. buttonleftmarginbottom defaults to 6.
	 */
	public int getButtonMargin(Context context, String key) {
		if (buttonMarginKeys == null) {
			this.initButtonMargins();
		}
		int defaultMargin;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultMargin = ResourceUtils.dipToPx(context, buttonMarginKeys.get(key)
					.intValue());
		}
		return defaultMargin;
	}

	/**
	 * The first call builds moreButtonMarginKeys, whose four sides all default to 5 dip.
	 */
	public int getMoreButtonMargin(Context context, String key) {
		if (moreButtonMarginKeys == null) {
			this.initMoreButtonMargins();
		}
		int defaultMargin;
		try {
			if (this.configMap.get(key) != null) {
				return ResourceUtils.dipToPx(context,
						Integer.parseInt(this.configMap.get(key)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultMargin = ResourceUtils.dipToPx(context, moreButtonMarginKeys.get(key)
					.intValue());
		}
		return defaultMargin;
	}

	/**
	 * Returns the static SkinPaths value rather than instance state, logging it under the
	 * ConfigLoad tag each time.
	 */
	public String getSkinPath() {
		Log.d("ConfigLoad", SkinPaths.skinPath);
		return SkinPaths.skinPath;
	}

	/**
	 * Configured names are trimmed and loaded with the flag false. The finally loads all six
	 * defaults with the flag true on every path, so an exception from the default load reaches the
	 * caller even when the configured list loaded.
	 */
	public Drawable[] getWaveDrawables(Context context) throws Exception {
		Drawable[] defaults;
		try {
			if (this.configMap.get("drawablewavelist") != null) {
				String[] list = this.configMap.get("drawablewavelist").split(
						",");
				for (int i = 0; i < list.length; i++) {
					list[i] = list[i].trim();
				}
				return DrawableLoader.loadDrawables(context, list, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 默认图片在每条路径上都会加载
			defaults = DrawableLoader.loadDrawables(context, this.waveDrawableNames,
					true);
		}
		return defaults;
	}
	
	/**
	 * Has no default: returns null when drawableconnectlist is absent or loading fails, so callers
	 * must handle null.
	 */
	public Drawable[] getConnectDrawables(Context context) throws Exception {
		try {
			if (this.configMap.get("drawableconnectlist") != null) {
				String[] list = this.configMap.get("drawableconnectlist").split(
						",");
				for (int i = 0; i < list.length; i++) {
					list[i] = list[i].trim();
				}
				return DrawableLoader.loadDrawables(context, list, false);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The key serves both as the config lookup and as an argument to
	 * DrawableLoader.loadStateDrawable. The fallback uses the name array from stateListKeys, which
	 * the finally loads on every path.
	 */
	public Drawable getStateListDrawable(Context context, String key)
			throws Exception {
		Drawable defaultDrawable;
		try {
			if (this.configMap.get(key) != null) {
				String[] list = this.configMap.get(key).split(",");
				for (int i = 0; i < list.length; i++) {
					list[i] = list[i].trim();
				}
				return DrawableLoader.loadStateDrawable(context, key, list,
						false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultDrawable = DrawableLoader.loadStateDrawable(context, key,
					this.stateListKeys.get(key), true);
		}
		return defaultDrawable;
	}

	/**
	 * The configured value is a single name passed untrimmed; the default name comes from
	 * drawableKeys and is loaded in the finally on every path.
	 */
	public Drawable getDrawable(Context context, String key) throws Exception {
		Drawable defaultDrawable;
		try {
			if (this.configMap.get(key) != null) {
				return DrawableLoader.loadDrawable(context,
						this.configMap.get(key), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			defaultDrawable = DrawableLoader.loadDrawable(context,
					this.drawableKeys.get(key), true);
		}
		return defaultDrawable;
	}

	/**
	 * Replaces the whole map, so earlier values are dropped and later getter calls see the new
	 * file at once. Colours already written into primaryColors, secondaryColors or waveColors by
	 * earlier calls stay until overwritten.
	 */
	public void loadConfig(Context context, String path) {
		this.configMap = DrawableLoader.loadConfigFile(context, path);
	}
}
