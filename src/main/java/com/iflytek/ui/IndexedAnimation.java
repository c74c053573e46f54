/*
 * Shows one chosen drawable from a list, centred in the drawing area, with no timing of its own.
 * getDuration returns -1 and nextFrame does nothing, so the frame changes only through setFrame.
 * All frames share bounds sized from the first drawable.
 */
package com.iflytek.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable组合而成的帧动画
 */
public class IndexedAnimation implements AnimationFrame {
	private Drawable[] frames = null;
	private Drawable currentFrame = null;
	private Rect bounds;

	/**
	 * 构造函数
	 * 
	 * @param drawables
	 */
	public IndexedAnimation(Drawable[] drawables) {
		if (drawables == null || drawables.length < 1) {
			throw new IllegalArgumentException("Arguments must be not null");
		}

		frames = drawables;

		Drawable first = drawables[0];

		// Integer halving drops a pixel on odd sizes: a width of 41 gives -20 to 20.
		bounds = new Rect(-first.getIntrinsicWidth() / 2, -first.getIntrinsicHeight() / 2,
				first.getIntrinsicWidth() / 2, first.getIntrinsicHeight() / 2);

		setFrame(0);
	}

	public void setFrame(int number) {
		// Out-of-range numbers are clamped: with 5 frames, 7 shows frame 4 and -2 shows frame 0.
		if (number < 0) {
			number = 0;
		} else if (number > frames.length - 1) {
			number = frames.length - 1;
		}

		currentFrame = frames[number];
		currentFrame.setBounds(bounds);
	}

	@Override
	public int getDuration() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas, Rect area) {
		canvas.save();
		canvas.translate(area.width() / 2, area.height() / 2);

		currentFrame.draw(canvas);

		canvas.restore();
	}

	@Override
	public void nextFrame() {

	}

	@Override
	protected void finalize() throws Throwable {
		frames = null;
		currentFrame = null;
		bounds = null;

		super.finalize();
	}

	@Override
	public void stop() {
	}

	@Override
	public void reset() {

	}
}
