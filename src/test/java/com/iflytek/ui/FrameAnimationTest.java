/*
 * Checks three frame drawers against counting frames on a 400×200 canvas. FrameAnimation advances
 * on each nextFrame and wraps past the last frame. IndexedAnimation clamps an out-of-range index
 * to the first or last frame. TextDrawableFrame draws its icon only once it has text, and splits
 * that text into rows. The last test runs drawing on a daemon thread with a time limit, so a draw
 * that never returns fails the test instead of hanging it.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class FrameAnimationTest {
	/**
	 * The asserted bounds depend only on the frames' 40×30 size, not on this area.
	 */
	private final Rect area = new Rect(0, 0, 400, 200);
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));

	/** A frame that counts how often it is drawn. */
	private static class Frame extends ColorDrawable {
		/**
		 * Incremented in draw instead of painting, so tests can count which frames were drawn.
		 */
		int draws = 0;

		@Override
		public void draw(Canvas canvas) {
			draws++;
		}

		@Override
		public int getIntrinsicWidth() {
			return 40;
		}

		@Override
		public int getIntrinsicHeight() {
			// Half of 40 by 30 gives the expected bounds Rect(-20, -15, 20, 15), which places each
			// frame centred on the origin.
			return 30;
		}
	}

	private final Frame[] frames = { new Frame(), new Frame(), new Frame() };

	@Test
	public void frameAnimationWrapsAround() {
		FrameAnimation animation = new FrameAnimation(frames, 100);
		// The duration given to the constructor is the one reported back.
		assertEquals(100, animation.getDuration());
		assertEquals(new Rect(-20, -15, 20, 15), frames[0].getBounds());
		// Three nextFrame calls over three frames visit each frame once, wrapping back to frame 0,
		// so frames 0 and 1 each end with one draw.
		for (int i = 0; i < 3; i++) {
			animation.nextFrame();
			animation.draw(canvas, area);
		}
		assertEquals(1, frames[0].draws);
		assertEquals(1, frames[1].draws);
		assertEquals(new Rect(-20, -15, 20, 15), frames[1].getBounds());
	}

	@Test
	public void indexedAnimationClampsItsFrame() {
		IndexedAnimation animation = new IndexedAnimation(frames);
		// Index 9 past the end of three frames draws the last frame (index 2), and -1 draws the
		// first.
		animation.setFrame(9);
		animation.draw(canvas, area);
		animation.setFrame(-1);
		animation.draw(canvas, area);
		assertEquals(1, frames[2].draws);
		assertEquals(1, frames[0].draws);
		assertEquals(new Rect(-20, -15, 20, 15), frames[2].getBounds());
	}

	@Test
	public void textFrameDrawsIconAndRows() {
		TextDrawableFrame frame = new TextDrawableFrame(frames[0]);
		frame.draw(canvas, area);
		// Without text, draw leaves the icon undrawn.
		assertEquals(0, frames[0].draws);

		frame.setTextSize(20);
		frame.setText("first\nsecond");
		frame.draw(canvas, area);
		assertEquals(1, frames[0].draws);
		ShadowCanvas shadow = shadowOf(canvas);
		// "first\nsecond" splits at the newline into two drawText calls, and the second is placed
		// lower on the canvas.
		assertEquals(2, shadow.getTextHistoryCount());
		assertEquals("first", shadow.getDrawnTextEvent(0).text);
		assertEquals("second", shadow.getDrawnTextEvent(1).text);
		assertTrue(shadow.getDrawnTextEvent(1).y > shadow.getDrawnTextEvent(0).y);
	}

	/**
	 * Runs with Robolectric's native graphics, so text is measured by real rendering code.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void textFrameEndsInAnAreaTooNarrowForOneCharacter() throws InterruptedException {
		TextDrawableFrame frame = new TextDrawableFrame(frames[0]);
		frame.setText("ab");
		// A zero-width area, in which no character fits in a row; the thread is a daemon so that,
		// if it never ends, it cannot keep the JVM alive.
		Thread drawing = new Thread(() -> frame.draw(canvas, new Rect(0, 0, 0, 200)));
		drawing.setDaemon(true);
		drawing.start();
		drawing.join(10000);
		assertFalse("draw does not end", drawing.isAlive());
		// The icon is still drawn once even though no text fits.
		assertEquals(1, frames[0].draws);
	}
}
