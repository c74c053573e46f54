/*
 * Plays a fixed list of drawables in a loop, each shown for the same time, centred in the area it
 * draws into. nextFrame advances with wraparound and reset returns to the first frame. Every frame
 * gets the bounds computed from the first frame's size.
 */
package com.iflytek.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 基于drawable的帧动画
 */
public class FrameAnimation implements AnimationFrame {
	private int duration = 0;
	private int index = 0;
	private Drawable[] frames = null;
	private Drawable currentFrame = null;
	private Rect bounds;

	/**
	 * 构造函数，每帧耗时相同
	 * 
	 * @param frames
	 * @param timePerFrame
	 */
	public FrameAnimation(Drawable[] frames, int timePerFrame) {
		if (frames == null) {
			throw new IllegalArgumentException("Arguments must be not null");
		}

		this.frames = frames;
		duration = timePerFrame;

		// An empty array fails here, since only null is checked.
		Drawable first = frames[0];

		index = 0;
		currentFrame = frames[0];

		// Bounds are centred on the origin, so a 40x30 first frame gives (-20,-15,20,15). draw
		// then translates to the area's centre, which places the frame in the middle.
		bounds = new Rect(-first.getIntrinsicWidth() / 2, -first.getIntrinsicHeight() / 2,
				first.getIntrinsicWidth() / 2, first.getIntrinsicHeight() / 2);
		currentFrame.setBounds(bounds);
	}

	@Override
	public void draw(Canvas canvas, Rect area) {
		canvas.save();
		canvas.translate(area.width() / 2, area.height() / 2);

		currentFrame.draw(canvas);

		canvas.restore();
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public void stop() {
	}

	@Override
	protected void finalize() throws Throwable {
		frames = null;
		currentFrame = null;
		bounds = null;

		super.finalize();
	}

	@Override
	public void nextFrame() {
		// Wraps around: with 3 frames, index 2 moves to 0.
		index = (index + 1) % frames.length;
		currentFrame = frames[index];
		currentFrame.setBounds(bounds);
	}

	@Override
	public void reset() {
		// Shows frames[0] again, and the next nextFrame shows frames[1].
		index = 0;
		currentFrame = frames[0];
		currentFrame.setBounds(bounds);
	}
}
