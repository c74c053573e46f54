/*
 * Shows a dialog panel that plays synthesized speech for a set text and lets the user pause,
 * resume, replay, retry or cancel. The SynthesizerPlayer reports progress and state through
 * playerListener, whose callbacks update the progress bar and call the show*State methods. Each of
 * those methods redraws the panel and stores a code in state, and togglePlayback reads that code
 * to decide what a play click does. initViews must succeed before any playback call, because the
 * state methods use its fields without null checks.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.iflytek.resource.SkinPaths;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.tts.player.PlayerState;

/**
 * 语音合成对话框
 */
public class SpeechPlayerDialog extends ButtonPanelLayout implements View.OnClickListener {
	// 状态：0 空闲，1 播放中，2 暂停，3 等待，4 出错
	private int state = 3;
	private Button cancelButton;
	private Button retryButton;
	private View contentView;
	private ProgressBar progressBar;
	private ImageButton playButton;
	private View controlView;
	private Drawable playDrawable;
	private Drawable stopDrawable;
	private String text = "";
	private String playTag = "";
	private SynthesizerPlayer player = null;
	private SynthesizerDialogListener dialogListener = null;

	/**
	 * Percents drive a progress bar whose maximum initViews sets to 100: buffering fills the
	 * secondary bar and playback fills the primary one.
	 */
	private SynthesizerPlayerListener playerListener = new SynthesizerPlayerListener() {
		@Override
		public void onBufferPercent(int percent, int beginPos, int endPos) {
			progressBar.setSecondaryProgress(percent);
		}

		@Override
		public void onPlayPaused() {
			showPausedState();
		}

		@Override
		public void onPlayPercent(int percent, int beginPos, int endPos) {
			progressBar.setProgress(percent);
		}

		@Override
		public void onPlayBegin() {
			progressBar.setProgress(0);
			showResumedState();
		}

		@Override
		public void onPlayResumed() {
			showResumedState();
		}

		@Override
		public void onEnd(SpeechError result) {
			// The outside listener hears about the end before the panel changes, and gets the same
			// error or null.
			if (dialogListener != null) {
				dialogListener.onEnd(result);
			}

			// A null result means playback ended normally and the panel goes idle; otherwise the
			// error screen is shown.
			if (result != null) {
				showError(result);
			} else {
				showIdleState();
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param params
	 *            合成参数
	 */
	public SpeechPlayerDialog(Context context, String params) {
		super(context);

		// Created before initViews, so the voice and sound setters can be called right after
		// construction.
		player = SynthesizerPlayer.createSynthesizerPlayer(context.getApplicationContext(), params);
		initViews();
	}

	@Override
	protected void startRequest() {
		// The base class runs its start steps first, then playback begins.
		super.startRequest();

		startPlayback();
	}

	/**
	 * 设置参数
	 * 
	 * @param text
	 *            待合成文本
	 * @param playTag
	 *            播放标记
	 */
	public void setPlayText(String text, String playTag) {
		// Only stored here. The text reaches the player the next time startPlayback runs; a replay
		// from the idle state does not resend it.
		this.text = text;
		this.playTag = playTag;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		player.setSampleRate(rate);
	}

	/**
	 * 设置音调
	 */
	public void setPitch(int pitch) {
		player.setPitch(pitch);
	}

	/**
	 * 设置发音人
	 * 
	 * @param voiceName
	 *            发音人编号
	 */
	public void setVoiceName(String voiceName) {
		player.setVoiceName(voiceName);
	}

	/**
	 * 设置播放速度
	 */
	public void setSpeed(int speed) {
		player.setSpeed(speed);
	}

	/**
	 * 监听器
	 */
	public void setDialogListener(SynthesizerDialogListener listener) {
		dialogListener = listener;
	}

	/**
	 * 设置音量
	 */
	public void setVolume(int volume) {
		player.setVolume(volume);
	}

	/**
	 * 设置背景音乐
	 */
	public void setBackgroundSound(String music) {
		player.setBackgroundSound(music);
	}

	/**
	 * This is the player's own state, which can differ from the dialog's int state code.
	 */
	public PlayerState getState() {
		return this.player.getState();
	}

	public void pause() {
		player.pause();
	}

	public void resume() {
		player.resume();
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		try {
			Context context = getContext();

			// With this dialog passed as container, the returned view is the dialog itself, so
			// layout.findViewWithTag and findViewWithTag search the same tree.
			View layout = DrawableLoader.inflateView(context, "synthesizer", this);
			LinearLayout container = (LinearLayout) findViewWithTag("container");

			container.setBackgroundDrawable(SkinConfig.getInstance().getDrawable(context,
					"drawablepanelbackground"));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SkinConfig.getInstance()
					.getFrameworkSize(getContext(), "frameworkwidth"), SkinConfig.getInstance()
					.getFrameworkSize(getContext(), "frameworkheight"));

			container.setLayoutParams(params);

			statusView = new StatusView(context, SkinPaths.getStatusStyle(2));

			// A height of 0 with weight 1 lets the status view take all vertical space left in the
			// container. Index 0 places it above the views from the layout.
			container.addView(statusView, 0, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));

			contentView = statusView.getContentView();

			progressBar = (ProgressBar) findViewWithTag("progressbar");
			// A maximum of 100 matches the percent values from the player callbacks.
			progressBar.setMax(100);

			progressBar.setProgress(0);
			progressBar.setSecondaryProgress(0);

			controlView = layout.findViewWithTag("control");

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, 0F);
			lParams.setMargins(5, 5, 5, 5);

			controlView.setLayoutParams(lParams);

			retryButton = (Button) layout.findViewWithTag("retry");
			retryButton.setHeight(SkinConfig.getInstance().getHeight(getContext(), "heightbutton"));
			retryButton.setTextColor(SkinConfig.getInstance().getSecondaryColorStates("buttoncolor"));
			retryButton.setTextSize(SkinConfig.getInstance().getFontSize(getContext(), "fontsizebutton"));
			retryButton.setBackgroundDrawable(SkinConfig.getInstance().getStateListDrawable(getContext(),
					"statelistbuttonleft"));

			params = (LinearLayout.LayoutParams) retryButton.getLayoutParams();
			params.setMargins(SkinConfig.getInstance().getButtonMargin(getContext(), "buttonleftmarginleft"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonleftmargintop"), SkinConfig
							.getInstance().getButtonMargin(getContext(), "buttonleftmarginright"), SkinConfig
							.getInstance().getButtonMargin(getContext(), "buttonleftmarginbottom"));
			retryButton.setLayoutParams(params);

			cancelButton = (Button) layout.findViewWithTag("cancel");
			// The retry button gets no click listener here; showRetry or showNetworkSettings sets
			// one when an error is shown.
			cancelButton.setOnClickListener(this);
			cancelButton.setHeight(SkinConfig.getInstance().getHeight(getContext(), "heightbutton"));
			cancelButton.setText(SkinPaths.getButtonText(4));
			cancelButton.setTextColor(SkinConfig.getInstance().getSecondaryColorStates("buttoncolor"));
			cancelButton.setTextSize(SkinConfig.getInstance().getFontSize(getContext(), "fontsizebutton"));

			// The two-button margins apply at first; startPlayback switches to single-button
			// margins.
			setCancelStyle(true);

			retryButton.setPadding(0, 0, 0, 0);
			cancelButton.setPadding(0, 0, 0, 0);

			playDrawable = SkinConfig.getInstance().getDrawable(context, "drawableplay");
			stopDrawable = SkinConfig.getInstance().getDrawable(context, "drawablestop");

			playButton = (ImageButton) findViewWithTag("play");
			playButton.setBackgroundDrawable(SkinConfig.getInstance().getStateListDrawable(getContext(),
					"statlelistplayground"));

			playButton.setImageDrawable(playDrawable);
			playButton.setOnClickListener(this);
		} catch (Exception e) {
			// Exceptions are only printed, so a failure partway leaves every field after that
			// point unset.
			e.printStackTrace();
		}
	}

	/**
	 * 调整取消按钮的边距
	 * 
	 * @param hasRightMargin
	 *            true 时使用右侧按钮边距，否则使用单个按钮边距
	 */
	public void setCancelStyle(boolean hasRightMargin) {
		// true applies the margins for the right-hand button of a pair, used while retry is
		// visible beside it; false applies the margins for a lone button.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cancelButton
				.getLayoutParams();

		if (hasRightMargin) {
			params.setMargins(SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmarginleft"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmargintop"), SkinConfig
							.getInstance().getButtonMargin(getContext(), "buttonrightmarginright"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonrightmarginbottom"));
		} else {
			params.setMargins(SkinConfig.getInstance().getButtonMargin(getContext(), "buttonmarginleft"),
					SkinConfig.getInstance().getButtonMargin(getContext(), "buttonmargintop"), SkinConfig
							.getInstance().getButtonMargin(getContext(), "buttonmarginright"), SkinConfig
							.getInstance().getButtonMargin(getContext(), "buttonmarginbottom"));
		}

		cancelButton.setLayoutParams(params);
	}

	/**
	 * 控制播放，播放失败时作为重播使用
	 */
	public void togglePlayback() {
		// A click replays from the start in state 0, pauses in 1, resumes in 2 and starts a fresh
		// request in 4. In state 3, while waiting for playback to begin, it does nothing.
		switch (state) {
		case 0: // 空闲
			player.replay();
			progressBar.setProgress(0);
			showResumedState();

			break;
		case 1: // 播放中
			player.pause();
			showPausedState();

			break;
		case 2: // 暂停
			player.resume();
			showResumedState();

			break;
		case 4: // 出错
			// Unlike state 0, this sends the text again through startPlayback.
			startPlayback();
			break;
		default:
			break;
		}
	}

	@Override
	public void cancelRequest() {
		// The player is cancelled before the base class runs its own cancel steps.
		player.cancel();

		super.cancelRequest();
	}

	/**
	 * 开始播放
	 */
	private void startPlayback() {
		// Hides the playback controls and shows the waiting status text until onPlayBegin calls
		// showResumedState.
		contentView.setVisibility(View.GONE);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);

		statusView.textView.setVisibility(View.VISIBLE);
		statusView.textView.reset();
		statusView.setStatusText(SkinPaths.getStatusText(4));

		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		setCancelStyle(false);

		player.playText(text, playTag, playerListener);

		// The waiting code keeps togglePlayback from acting until a player callback moves state
		// on.
		state = 3;
	}

	/**
	 * 显示播放状态
	 */
	private void showResumedState() {
		contentView.setVisibility(View.VISIBLE);
		// While playing, the button shows the stop image; the paused and idle states show the play
		// image.
		playButton.setImageDrawable(stopDrawable);
		playButton.setEnabled(true);

		statusView.textView.setVisibility(View.GONE);
		statusView.setStatusText(SkinPaths.getStatusText(6));

		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		setCancelStyle(false);

		state = 1;
	}

	/**
	 * 显示暂停状态
	 */
	private void showPausedState() {
		contentView.setVisibility(View.VISIBLE);
		playButton.setImageDrawable(playDrawable);

		statusView.textView.setVisibility(View.GONE);

		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);

		setCancelStyle(false);

		state = 2;
	}

	/**
	 * 显示空闲状态
	 */
	private void showIdleState() {
		contentView.setVisibility(View.VISIBLE);
		// Only the primary bar is cleared, so the buffered amount stays shown.
		progressBar.setProgress(0);
		playButton.setImageDrawable(playDrawable);

		statusView.textView.setVisibility(View.GONE);

		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);

		setCancelStyle(false);

		state = 0;
	}

	/**
	 * 显示错误信息
	 */
	private void showError(SpeechError error) {
		contentView.setVisibility(View.GONE);
		statusView.textView.setVisibility(View.VISIBLE);
		statusView.textView.setText(error.toString());
		statusView.setStatusText(SkinPaths.getStatusText(5));

		retryButton.setVisibility(View.VISIBLE);
		// Retry becomes visible beside cancel, so cancel takes the right-hand background and
		// margins.
		cancelButton.setBackgroundDrawable(rightButtonDrawable);
		setCancelStyle(true);

		switch (error.getOperation()) {
		case NETSET:
			showNetworkSettings();
			break;
		case RETRY:
		case MORE:
			showRetry();
			break;
		case CANCEL:
			showCancelled();
			break;
		// Any other operation leaves retry visible with whatever text and listener it last had.
		default:
			break;
		}

		state = 4;
	}

	/**
	 * 显示设置网络信息
	 */
	private void showNetworkSettings() {
		retryButton.setText(SkinPaths.getButtonText(6));
		retryButton.setBackgroundDrawable(leftButtonDrawable);
		// Opens the wireless settings screen in a new task, then restores the lone cancel button
		// and clicks it. That click cancels the request and dismisses the dialog through onClick.
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);

				retryButton.setVisibility(View.GONE);
				cancelButton.setBackgroundDrawable(buttonDrawable);
				setCancelStyle(false);

				cancelButton.performClick();
			}
		});
	}

	/**
	 * 隐藏重试按钮
	 */
	private void showCancelled() {
		retryButton.setVisibility(View.GONE);
		cancelButton.setBackgroundDrawable(buttonDrawable);
		setCancelStyle(false);
	}

	/**
	 * 重试功能
	 */
	private void showRetry() {
		retryButton.setText(SkinPaths.getButtonText(9));
		// With this dialog as listener, a retry click reaches onClick, which calls togglePlayback;
		// in state 4 that restarts playback.
		retryButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Every view other than cancelButton is treated as the play button, including retry once
		// showRetry registers it.
		if (view == cancelButton) {
			cancelRequest();
			notifyDismiss();
		} else {
			togglePlayback();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Cancels any playback still running when the dialog is collected.
		if (player != null) {
			player.cancel();
		}

		player = null;

		super.finalize();
	}

	/**
	 * 获取下行流量信息
	 */
	public int getDownflowBytes(boolean downflow) {
		// The flag is passed through to the player unchanged.
		return player.getDownflowBytes(downflow);
	}

	/**
	 * 获取上行流量信息
	 */
	public int getUpflowBytes(boolean upflow) {
		return player.getUpflowBytes(upflow);
	}

	@Override
	protected boolean release() {
		if (super.release()) {
			// The player is destroyed only when the base release succeeds; its answer is returned.
			return player.Destory(10000);
		}

		return false;
	}
}
