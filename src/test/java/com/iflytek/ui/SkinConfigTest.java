/*
 * Checks that SkinConfig reads colours, sizes, colour states, drawables and animation frames from
 * built-in defaults when no skin path is set. With the "custom_skin/" path, the skin overrides the
 * keys it names and the rest fall back to the defaults. SkinConfig keeps one static instance and
 * DrawableLoader two static caches, so forgetSkin clears them through reflection before and after
 * every test. Without that, one test's skin would leak into the next. Sizes are compared after dip
 * conversion, and drawable widths assume 240 dpi images scaled to 160.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.iflytek.msc.util.ResourceUtils;
import com.iflytek.resource.SkinPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SkinConfigTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** The skin and the drawables it loaded are process-wide: each test starts from none. */
	@Before
	@After
	public void forgetSkin() throws Exception {
		// Reset together with the instance, so the next getInstance reads from the path the test
		// sets.
		SkinPaths.skinPath = "";
		Field instance = SkinConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Without clearing both caches, a drawable loaded under one skin would be handed out under
		// the other.
		for (String cache : new String[] { "drawableCache", "stateDrawableCache" }) {
			Field field = DrawableLoader.class.getDeclaredField(cache);
			field.setAccessible(true);
			((HashMap<?, ?>) field.get(null)).clear();
		}
	}

	private int dip(int value) {
		// Expected sizes are written in dip and converted with the device density, so the
		// assertions do not depend on the configured screen.
		return ResourceUtils.dipToPx(context, value);
	}

	@Test
	public void defaultsWithoutASkin() throws Exception {
		SkinConfig skin = SkinConfig.getInstance(context);
		assertEquals(0xFF3C3C3C, skin.getColor("fontcolorerror"));
		assertEquals(dip(40), skin.getHeight(context, "heightbutton"));
		assertEquals(dip(5), skin.getButtonMargin(context, "buttonmarginleft"));
		assertEquals(0xFFFFFFFF, skin.getSecondaryColorStates("buttoncolor").getDefaultColor());
		// the default images are 240 dpi: panel_bg.png is 24 pixels wide
		assertEquals(24 * 160 / 240, skin.getDrawable(context, "drawablepanelbackground").getIntrinsicWidth());
		// The defaults give six wave frames and no connect frames, hence null.
		assertEquals(6, skin.getWaveDrawables(context).length);
		assertNull(skin.getConnectDrawables(context));
		assertEquals("connectingframestyledefault", skin.getConnectingFrameStyle("connectingframestyle"));
	}

	@Test
	public void customSkinOverridesDefaults() throws Exception {
		SkinPaths.skinPath = "custom_skin/";
		SkinConfig skin = SkinConfig.getInstance(context);
		assertEquals(0xFFFF0000, skin.getColor("fontcolorerror"));
		assertEquals(0xFFFFFFFF, skin.getColor("fontcolortitle"));
		assertEquals(dip(50), skin.getHeight(context, "heightbutton"));
		assertEquals(dip(12), skin.getButtonMargin(context, "buttonmarginleft"));
		// The right margin keeps the default 5 dip: the skin overrides only the keys it names.
		assertEquals(dip(5), skin.getButtonMargin(context, "buttonmarginright"));

		ColorStateList colors = skin.getSecondaryColorStates("buttoncolor");
		assertEquals(0xFF00FF00, colors.getColorForState(new int[] { android.R.attr.state_pressed }, 0));
		// Pressed takes the skin's green, and every other state gets the default colour.
		assertEquals(0xFF000000, colors.getDefaultColor());

		// custom_panel.png is 30 pixels wide, the skin's btn_p.png 20
		Drawable panel = skin.getDrawable(context, "drawablepanelbackground");
		// 30 pixels at 240 dpi scale to 30 * 160 / 240 = 20.
		assertEquals(30 * 160 / 240, panel.getIntrinsicWidth());
		Drawable states = skin.getStateListDrawable(context, "statelistbutton");
		// assertSame requires the state list's default item to be the identical cached object, not
		// a second load of the same image.
		assertSame(panel, states.getCurrent());
		states.setState(new int[] { android.R.attr.state_pressed });
		// Pressed shows btn_p.png: 20 * 160 / 240 = 13 after integer division.
		assertEquals(20 * 160 / 240, states.getCurrent().getIntrinsicWidth());
		Drawable[] waves = skin.getWaveDrawables(context);
		assertEquals(2, waves.length);
		// The first wave frame is that same cached panel image.
		assertSame(panel, waves[0]);
		assertEquals(1, skin.getConnectDrawables(context).length);
		assertEquals("connectingframestyleanimation", skin.getConnectingFrameStyle("connectingframestyle"));
	}
}
