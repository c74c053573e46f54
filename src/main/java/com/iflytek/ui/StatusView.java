/*
 * Builds the top area of a panel by inflating the layout named by style into this vertical
 * LinearLayout. It then styles the view tagged "title" from skin values and inserts a MessageView
 * at index 1. A layout without a "title" view makes the constructor fail, while a missing
 * "content" view only leaves getContentView returning null. setStatusText writes the title, and
 * MessageView draws its text with the skin's warning drawable and error font size.
 */
package com.iflytek.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 状态视图。
 * 面板顶部的状态区域：标题栏显示状态文字，其下是提示信息，以及播放进度和播放按钮所在的内容视图。
 */
public class StatusView extends LinearLayout {

	/**
	 * 提示信息视图。
	 */
	public final MessageView textView;


	/**
	 * 标题栏。
	 */
	private TextView titleView;


	/**
	 * 内容视图，初始隐藏。
	 */
	private View contentView;


	/**
	 * 构造函数。
	 * @param context 当前上下文。
	 * @param style 状态视图的布局名称。
	 */
	public StatusView(Context context, String style) throws Exception {
		super(context);
		setOrientation(VERTICAL);

		DrawableLoader.inflateView(context, style, this);

		SkinConfig skin = SkinConfig.getInstance();
		titleView = (TextView) findViewWithTag("title");
		titleView.setBackgroundDrawable(skin.getDrawable(context, "drawabletitlebackground"));
		titleView.setHeight(skin.getHeight(context, "heighttitle"));
		titleView.setTextSize(skin.getFontSize(context, "fontsizetitle"));
		titleView.setTextColor(skin.getColor("fontcolortitle"));

		// The message takes the height that the title leaves, between the title and the content.
		textView = new MessageView(context);
		addView(textView, 1, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));

		contentView = findViewWithTag("content");
	}


	/**
	 * 设置状态文字。
	 * @param text 状态文字。
	 */
	public void setStatusText(String text) {
		titleView.setText(text);
	}


	/**
	 * 获取内容视图。
	 */
	public View getContentView() {
		return contentView;
	}


	/**
	 * 提示信息视图：以警告图标和错误字体绘制一段文字。
	 */
	public static class MessageView extends View {
		private TextDrawableFrame frame;

		public MessageView(Context context) throws Exception {
			super(context);

			frame = new TextDrawableFrame(SkinConfig.getInstance().getDrawable(context, "drawablewarning"));
			frame.setTextSize(SkinConfig.getInstance().getFontSize(context, "fontsizeerror"));
		}

		/**
		 * 显示信息。
		 * @param text 信息文字。
		 */
		public void setText(String text) {
			frame.setText(text);
			// invalidate makes onDraw run again with the new text. reset sends null through this
			// same path.
			invalidate();
		}

		/**
		 * 清除信息。
		 */
		public void reset() {
			setText(null);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The frame fills the whole view, from its top-left corner to its current width and
			// height.
			frame.draw(canvas, new Rect(0, 0, getWidth(), getHeight()));
		}
	}
}
