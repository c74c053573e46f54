/*
 * A base layout for dialog panels that loads three state-list button backgrounds from SkinConfig
 * when it is built. It also holds the retry and detail display options and a dismiss listener.
 * startRequest and cancelRequest are empty hooks that subclasses override, and the hosting dialog
 * calls them. notifyDismiss passes a close request to whichever listener was set last. release
 * strips listeners and backgrounds from the status view and from this panel's direct children,
 * then detaches those children.
 */
package com.iflytek.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 按钮面板布局。
 */
public class ButtonPanelLayout extends LinearLayout{

	
	/**
	 * 面板关闭监听器。
	 */
	private PanelDialog.DismissListener dismissListener=null;

	
	/**
	 * 状态视图。
	 */
	protected StatusView statusView=null;
	
	
	/**
	 * 左边按钮样式。
	 */
	protected Drawable leftButtonDrawable=null;
	
	
	/**
	 * 右边按钮样式。
	 */
	protected Drawable rightButtonDrawable=null;
	
	
	/**
	 * 按钮背景。
	 */
	protected Drawable buttonDrawable=null;
	
	
	/**
	 * 是否显示重试按钮。
	 */
	protected boolean showRetry = true;
	
	
	/**
	 * 是否显示详细错误描述。
	 */
	protected boolean showDetail = true;
	
	
	/**
	 * 构造函数。
	 * @param context 当前上下文。
	 * @param attrs 属性集。
	 */
	public ButtonPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);	
		// SkinConfig is first obtained with the context, so the no-argument getInstance() calls
		// inside loadButtonDrawables come after it.
		SkinConfig.getInstance(context);
		loadButtonDrawables();
	}

	
	/**
	 * 构造函数。
	 * @param context 当前上下文。
	 */
	public ButtonPanelLayout(Context context) {
		super(context);	
		SkinConfig.getInstance(context);
		loadButtonDrawables();
	}

	
	/**
	 * 设置显示选项。
	 * @param showRetry 是否显示重试按钮。
	 * @param showDetail 是否显示详细错误描述。
	 */
	public void setOptions(boolean showRetry,boolean showDetail){
		this.showRetry = showRetry;
		this.showDetail = showDetail;
	}
	
	
	/**
	 * 设置面板关闭监听器。
	 * @param listener 面板关闭监听器。
	 */
	public void setDismissListener(PanelDialog.DismissListener listener)
	{
		this.dismissListener = listener;
	}
	
	
	/**
	 * 通知面板关闭。
	 */
	public void notifyDismiss()
	{
		// With no listener set, this does nothing.
		if(dismissListener!=null)dismissListener.onDismiss();
	}
	
	
	/**
	 * 加载按钮样式资源。
	 */
	protected void loadButtonDrawables(){
		// An exception here is printed and swallowed. Drawables not yet assigned stay null. For
		// example, if the second lookup throws, only leftButtonDrawable is set.
		try{
			leftButtonDrawable = SkinConfig.getInstance().getStateListDrawable(getContext(), "statelistbuttonleft");
			rightButtonDrawable = SkinConfig.getInstance().getStateListDrawable(getContext(), "statelistbuttonright");
			buttonDrawable = SkinConfig.getInstance().getStateListDrawable(getContext(), "statelistbutton");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 子类实现。
	 * 开始请求。
	 */
	protected void startRequest(){
	}
	
	
	/**
	 * 子类实现。
	 * 取消请求。
	 */
	protected void cancelRequest(){
	}
	
	
	/**
	 * 清除子视图。
	 * @param container 容器视图。
	 */
	protected static boolean clearViews(ViewGroup container){
		try{
			int count=container.getChildCount();
			
			// This only touches direct children, not grandchildren. Listeners and backgrounds are
			// cleared while the children are still attached, before removeAllViews drops them.
			for(int i=0;i<count;i++){
				View view=container.getChildAt(i);
				
				view.setOnClickListener(null);
				view.setBackgroundDrawable(null);
			}
		
			container.removeAllViews();
			
			container.setOnClickListener(null);
			container.setBackgroundDrawable(null);
			
			return true;		
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * 释放面板资源。
	 */
	protected boolean release(){
		try{
			// The status view is cleared before this panel. The boolean results of clearViews are
			// not checked, so this returns true unless an exception escapes them.
			clearViews(statusView);
			clearViews(this);
			return true;		
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
		
}
