/*
 * A panel that uploads a named, typed byte array through one DataUploader and turns the outcome
 * into status text and button states. setData must come before the dialog's show, because
 * startRequest passes the stored fields to uploadData and registers this panel as the
 * SpeechListener. Upload data and the end result are forwarded to an optional outer listener. On
 * an error with showRetry enabled, the panel shows the error and sets the left button to retry,
 * network settings, or hidden. Otherwise it asks to be dismissed. The cancel button cancels and
 * dismisses, and retry starts the upload again.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.resource.SkinPaths;
import com.iflytek.speech.DataUploader;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;

/**
 * 数据上传面板。
 * 负责上传的开始、取消以及错误码、状态的显示等。
 * @see StatusView, DataUploader
 */
public class SynthesizerPanel extends ButtonPanelLayout implements View.OnClickListener, SpeechListener {
	
	
	/**
	 * 控制视图。
	 */
	private View controlView;
	
	
	/**
	 * 重试按钮。
	 */
	private Button retryButton;
	
	
	/**
	 * 取消按钮。
	 */
	private Button cancelButton;
		

	/**
	 * 数据上传器。
	 */
	private DataUploader uploader=null;
	
	
	/**
	 * 语音监听器。
	 */
	private SpeechListener listener=null;
	
	
	/**
	 * 数据名称。
	 */
	private String dataName;
	
	
	/**
	 * 上传数据。
	 */
	private byte[] data;


	/**
	 * 数据类型。
	 */
	private String dataType;
	
	
	/**
	 * 构造函数。
	 * @param context 当前上下文。
	 */
	public SynthesizerPanel(Context context){		
		super(context);
				
		// A single uploader serves every retry and is destroyed in release.
		uploader=new DataUploader();
		initViews();
	}
	
	
	/**
	 * 设置语音监听器。
	 * @param listener 语音监听器。
	 */
	public void setSpeechListener(SpeechListener listener){
		this.listener=listener;
	}
	
	
	/**
	 * 设置上传数据。
	 * @param dataName 数据名称。
	 * @param data 二进制数据。
	 * @param dataType 数据类型。
	 */
	public void setData(String dataName,byte[] data,String dataType){
		this.dataName=dataName;
		this.data=data;
		this.dataType=dataType;
	}
	
	
	/**
	 * 开始请求。
	 */
	@Override
	protected void startRequest(){
		super.startRequest();

		uploader.uploadData(getContext(),this,dataName,dataType,data);
		
		// This resets to the in-progress look: the retry button is hidden and cancel takes the
		// lone-button background and margins.
		statusView.setStatusText(SkinPaths.getStatusText(7));
		statusView.textView.reset();
			
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		setCancelButtonStyle(false);
	}
	
	
	/**
	 * 初始化视图。
	 */
	private void initViews(){		
		try{
			Context context=getContext();
			
			//加载布局
			View view=DrawableLoader.inflateView(context, "synthesizer", this);

			LinearLayout layout=(LinearLayout)findViewWithTag("container");
			layout.setBackgroundDrawable(SkinConfig.getInstance().getDrawable(context, "drawablepanelbackground"));
			layout.setLayoutParams(new LayoutParams(SkinConfig.getInstance().getFrameworkSize(getContext(), "frameworkwidth"),
					SkinConfig.getInstance().getFrameworkSize(getContext(), "frameworkheight")));
			
			//状态栏
			statusView=new StatusView(context,SkinPaths.getStatusStyle(2));
			// Height 0 with weight 1 makes the status view fill whatever the weight-0,
			// wrap-content control row leaves.
			layout.addView(statusView,0,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0,1));
			
			controlView=view.findViewWithTag("control");
			LinearLayout.LayoutParams controlParams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,0);
			controlParams.setMargins(5, 5, 5, 5);
			controlView.setLayoutParams(controlParams);
	
			//重试按钮
			retryButton=(Button)view.findViewWithTag("retry");
			// The retry button starts visible with the left background set below. startRequest
			// hides it again when the dialog shows.
			retryButton.setVisibility(View.VISIBLE);
			retryButton.setOnClickListener(this);
			retryButton.setHeight(SkinConfig.getInstance().getHeight(getContext(), "heightbutton"));
			retryButton.setTextColor(SkinConfig.getInstance().getSecondaryColorStates("buttoncolor"));
			retryButton.setTextSize(SkinConfig.getInstance().getFontSize(getContext(), "fontsizebutton"));
			LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)retryButton.getLayoutParams();
			param.setMargins(
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonleftmarginleft"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonleftmargintop"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonleftmarginright"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonleftmarginbottom"));
			retryButton.setLayoutParams(param);
			retryButton.setPadding(0, 0, 0, 0);
			
			//取消按钮
			cancelButton=(Button)view.findViewWithTag("cancel");
			cancelButton.setOnClickListener(this);
			cancelButton.setHeight(SkinConfig.getInstance().getHeight(getContext(), "heightbutton"));
			cancelButton.setText(SkinPaths.getButtonText(4));
			cancelButton.setTextColor(SkinConfig.getInstance().getSecondaryColorStates("buttoncolor"));			
			cancelButton.setBackgroundDrawable(buttonDrawable);	
			setCancelButtonStyle(false);
			cancelButton.setTextSize(SkinConfig.getInstance().getFontSize(getContext(), "fontsizebutton"));
			cancelButton.setPadding(0, 0, 0, 0);
			
			retryButton.setBackgroundDrawable(leftButtonDrawable);

		}catch (Exception e) {
			// Any exception is printed and swallowed, so fields assigned after the failing step
			// stay null.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 设置按钮外边距。
	 * @param hasRetry 表示是否有重试按钮。
	 */
	public void setCancelButtonStyle(boolean hasRetry){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)cancelButton.getLayoutParams();
		
		// The "buttonright" margins are used when cancel sits beside retry, and the plain
		// "buttonmargin" set when it stands alone.
		if(hasRetry)params.setMargins(
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmarginleft"),
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmargintop"),
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmarginright"),
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmarginbottom"));
		else params.setMargins(
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonmarginleft"),
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonmargintop"),
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonmarginright"),
				SkinConfig.getInstance().getButtonMargin(getContext(), "buttonmarginbottom"));
				
		cancelButton.setLayoutParams(params);
		
	}

	
	/**
	 * 监听按钮点击事件。
	 */
	public void onClick(View v) {
		// Trace of a cancel click: cancelRequest, then notifyDismiss. Inside PanelDialog,
		// notifyDismiss calls dismiss(), which calls cancelRequest again, so the uploader's cancel
		// runs twice.
		if(v==retryButton){//重试
			startRequest();
		}else if(v==cancelButton){//取消		
			cancelRequest();
			
			notifyDismiss();
		}
	}
	

	/**
	 * 取消请求。
	 */
	@Override
	public void cancelRequest(){
		uploader.cancel();
	}
	
	
	/**
	 * 显示网络设置按钮。
	 */
	private void showSettingsAction(){
		
		retryButton.setText(SkinPaths.getButtonText(6));
		retryButton.setBackgroundDrawable(leftButtonDrawable);
		// This replaces the retry listener. After opening wireless settings in a new task, it
		// hides retry and clicks cancel, which cancels the upload and dismisses the panel.
		retryButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
				
				retryButton.setVisibility(View.GONE);
				cancelButton.setBackgroundDrawable(buttonDrawable);
				setCancelButtonStyle(false);
				
				cancelButton.performClick();
			}
			
		});
			
	}
	
	
	/**
	 * 显示重试按钮。
	 */
	private void showRetryButton(){
		retryButton.setText(SkinPaths.getButtonText(9));
		// This restores this panel as the click handler, undoing the replacement made by
		// showSettingsAction.
		retryButton.setOnClickListener(this);
	}
	
	
	/**
	 * 隐藏重试按钮。
	 */
	private void hideRetryButton(){
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		setCancelButtonStyle(false);
	}
	
	
	/**
	 * 释放面板。
	 */
	@Override
	protected boolean release(){
		boolean ret=super.release();
		if(ret){
			// The uploader is destroyed only when view clearing reported success. 10000 is passed
			// as given.
			ret=uploader.Destory(10000);
		}
		
		return ret;
	}


	@Override
	public void onData(byte[] data) {
		if(null != listener)listener.onData(data);
	}
	
	
	@Override
	public void onEvent(int eventType, Bundle params) {
	}
	
	
	@Override
	public void onEnd(SpeechError error) {
		
		// The outer listener is told first, whatever the outcome.
		if(null != listener)listener.onEnd(error);
		// For example, a non-null error with showRetry false takes the else branch and dismisses,
		// just like a successful end with a null error.
		if(null!=error&&showRetry){
			//转换错误码描述
			statusView.textView.setText(error.getErrorDescription(showDetail));
			statusView.setStatusText(SkinPaths.getStatusText(5));

			retryButton.setVisibility(View.VISIBLE);
			cancelButton.setBackgroundDrawable(rightButtonDrawable);
			setCancelButtonStyle(true);
			
			// NETSET turns the left button into a settings shortcut. RETRY and MORE both restore
			// retry, and CANCEL hides it so cancel stands alone. Any other operation keeps retry
			// visible with its previous text and listener.
			switch (error.getOperation()) {
			case NETSET:
				showSettingsAction();
				break;
				
			case RETRY:
				showRetryButton();
				break;
				
			case MORE:
				showRetryButton();
				break;
				
			case CANCEL:
				hideRetryButton();
				break;

			default:
				break;
			}
		}else{
			notifyDismiss();
		}
	}
}
