/*
 * Draws an icon with a message beside it, the pair centred in the given area and the message
 * wrapped to fit. draw measures rows with the paint, places the icon, then draws the rows in the
 * error font colour from SkinConfig. It keeps no frame state, so getDuration returns -1 and
 * nextFrame, stop and reset do nothing.
 */
package com.iflytek.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 带文字的Drawable帧动画
 */
public class TextDrawableFrame implements AnimationFrame {
	private String text;

	private Paint paint;

	private Drawable icon;

	/**
	 * 设置要显示的文字
	 * 
	 * @param value
	 */
	public void setText(String value) {
		text = value;
	}

	/**
	 * 构造函数
	 * 
	 * @param drawable
	 */
	public TextDrawableFrame(Drawable drawable) {
		if (drawable == null) {
			throw new IllegalArgumentException("Arguments must be not null");
		}

		icon = drawable;

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * 设置绘制的文字大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		paint.setTextSize(size);
	}

	@Override
	public int getDuration() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas, Rect area) {
		// Null or empty text draws nothing, not even the icon.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		ArrayList<Integer> breakTextCounts = new ArrayList<Integer>();
		int charCount = 0;
		float maxTextWidth = 0;
		float[] width = new float[1];

		String[] texts = text.split("\n");
		// Rows may use 65% of the area width; for example, a width of 200 pixels allows 130.
		float maxWidth = area.width() * 0.65f;

		for (String textLine : texts) {
			int index = 0, length = textLine.length();
			// The do-while gives an empty line one row of zero characters, so "a\n\nb" yields
			// three rows with a blank middle one.
			do {
				charCount = paint.breakText(textLine, index, length, true, maxWidth, width);
				// A row takes at least one character, so an area too narrow for one still ends.
				if (charCount == 0 && length > 0) {
					charCount = 1;
				}
				breakTextCounts.add(charCount);

				if (maxTextWidth < width[0]) {
					maxTextWidth = width[0];
				}

				index += charCount;
			} while (index < length);
		}

		int iconWidth = icon.getIntrinsicWidth();
		int iconHeight = icon.getIntrinsicHeight();
		// The 10 is the gap between icon and text. With area width 200, widest row 120 and icon
		// width 24, totalWidth is 154, so the icon starts at 23 and the text at 57.
		int totalWidth = (int) maxTextWidth + iconWidth + 10;

		icon.setBounds((area.width() - totalWidth) / 2, (area.height() - iconHeight) / 2, (area.width() - totalWidth)
				/ 2 + iconWidth, (area.height() + iconHeight) / 2);

		icon.draw(canvas);

		paint.setColor(SkinConfig.getInstance().getColor("fontcolorerror"));

		int rowCount = breakTextCounts.size();

		float textHeight = rowCount * paint.getTextSize();
		float textX = (area.width() - totalWidth) / 2 + iconWidth + 10;
		// Rows are stacked one text size apart and the block is centred vertically. Subtracting
		// ascent moves from the top of the block to the first baseline.
		float textY = (area.height() - textHeight) / 2 - paint.ascent();

		int index = 0;

		// Newlines are removed so the row counts, which sum to the line lengths, index straight
		// into one string.
		String textToDraw = text.replaceAll("\n", "");

		for (int count = 0; count < rowCount; count++) {
			int length = breakTextCounts.get(count);

			canvas.drawText(textToDraw, index, index + length, textX, textY, paint);

			index += length;
			textY += paint.getTextSize();
		}
	}

	@Override
	public void nextFrame() {

	}

	@Override
	protected void finalize() throws Throwable {
		paint = null;
		icon = null;
		text = null;

		super.finalize();
	}

	@Override
	public void stop() {
	}

	@Override
	public void reset() {
	}
}
