/*
 * A title-less dialog with a transparent window background that hosts a ButtonPanelLayout and ties
 * the panel to its own lifecycle. show gives the panel a dismiss listener that calls back into
 * dismiss, then starts the panel's request before the window appears. dismiss cancels the request
 * before closing. Destory releases the panel only once the dialog is hidden.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 面板对话框。
 */
public class PanelDialog extends Dialog{


	/**
	 * The one-argument constructor leaves this null, while onCreate, show and dismiss use it.
	 */
	protected ButtonPanelLayout panel=null;
	

	public PanelDialog(Context context) {
		super(context);
	}


	/**
	 * 构造函数。
	 * @param context 当前上下文。
	 * @param panel 对话框显示的面板。
	 */
	public PanelDialog(Context context, ButtonPanelLayout panel) {
		super(context);
		this.panel = panel;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(panel);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
	@Override
	public void show() {
		// The listener is set again on every show, so the panel's notifyDismiss closes this
		// dialog.
		panel.setDismissListener(dismissListener);
		panel.startRequest();
		
		super.show();
	}

	
	@Override
	public void dismiss() {
		panel.cancelRequest();
		super.dismiss();
	}
	

	/**
	 * 释放面板资源。
	 */
	public boolean Destory()
	{
		// While the dialog is showing, nothing is released and false is returned.
		if(isShowing())return false;
		
		boolean ret=panel.release();
		panel=null;
		
		return ret;				
	}
	
	
	/**
	 * 面板关闭监听器。
	 */
	public interface DismissListener{
		void onDismiss();
	}
	
	
	/**
	 * This is created with each dialog instance and routes the panel's dismiss notification into
	 * this dialog's dismiss().
	 */
	private DismissListener dismissListener=new DismissListener() {	
		public void onDismiss() {
			dismiss();
		}
	};	
	

	
}
