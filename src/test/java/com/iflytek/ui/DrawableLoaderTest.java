/*
 * Checks DrawableLoader against test assets: PNGs scaled for density, state lists built from
 * several images, drawable XML, layouts inflated into a given container, and key-value config
 * files. The state-list test expects each current drawable to be the same object a plain load
 * returns, so repeated loads of a name must share one instance.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DrawableLoaderTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loadsPngsAndStateLists() throws Exception {
		// warning.png is 24 pixels at 240 dpi
		Drawable warning = DrawableLoader.loadDrawable(context, "warning", true);
		assertTrue(warning instanceof BitmapDrawable);
		// Scaling a 24-pixel image from 240 dpi to the 160 dpi baseline gives 24 * 160 / 240 = 16
		// pixels of intrinsic width.
		assertEquals(24 * 160 / 240, warning.getIntrinsicWidth());

		String[] names = { "btn_left_n", "btn_left_p", "btn_left_f", "btn_left_d" };
		Drawable states = DrawableLoader.loadStateDrawable(context, "loadertest", names, true);
		// Each state set selects the image at the same index in names, with the empty set
		// selecting the last one.
		int[][] stateSets = { { android.R.attr.state_enabled }, { android.R.attr.state_enabled, android.R.attr.state_pressed },
				{ android.R.attr.state_enabled, android.R.attr.state_focused }, {} };
		for (int i = 0; i < names.length; i++) {
			states.setState(stateSets[i]);
			assertSame(names[i], DrawableLoader.loadDrawable(context, names[i], true), states.getCurrent());
		}
	}

	@Test
	public void loadsDrawableXmlAndLayouts() throws Exception {
		Drawable shape = DrawableLoader.loadDrawableXml(context, "frame_shape.xml");
		assertTrue(shape instanceof GradientDrawable);
		assertEquals(20, shape.getIntrinsicWidth());

		FrameLayout container = new FrameLayout(context);
		// inflateView must return the container it filled, and that container must then hold a
		// view tagged "control" and a Button tagged "cancel".
		assertSame(container, DrawableLoader.inflateView(context, "synthesizer", container));
		assertNotNull(container.findViewWithTag("control"));
		assertTrue(container.findViewWithTag("cancel") instanceof Button);
	}

	@Test
	public void readsConfigFiles() {
		HashMap<String, String> config = DrawableLoader.loadConfigFile(context, "custom_skin/mscskin.cfg");
		assertEquals("ff0000", config.get("fontcolorerror"));
		// Values keep their inner spacing, such as the ", " in this list, and a line starting with
		// ';' must not become a key.
		assertEquals("custom_panel, btn_p", config.get("drawablewavelist"));
		assertFalse(config.containsKey("; a custom skin for the tests"));
		// A missing file yields an empty map, not null or an exception.
		assertTrue(DrawableLoader.loadConfigFile(context, "missing.cfg").isEmpty());
	}
}
