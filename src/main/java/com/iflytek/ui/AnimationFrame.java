package com.iflytek.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 动画帧接口。
 * 由视图按 getDuration 的间隔调用 nextFrame，并在 draw 中绘制当前帧。
 */
public interface AnimationFrame {

	/**
	 * 在区域中绘制当前帧。
	 * @param canvas 画布。
	 * @param area 绘制区域。
	 */
	void draw(Canvas canvas, Rect area);

	/**
	 * 每帧耗时（毫秒），-1 表示不自动换帧。
	 */
	int getDuration();

	/**
	 * 切换到下一帧。
	 */
	void nextFrame();

	/**
	 * 回到第一帧。
	 */
	void reset();

	/**
	 * 停止动画。
	 */
	void stop();
}
