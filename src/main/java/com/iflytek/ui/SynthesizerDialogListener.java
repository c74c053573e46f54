package com.iflytek.ui;

import com.iflytek.speech.SpeechError;

/**
 * 语音合成对话框监听器。
 */
public interface SynthesizerDialogListener {

	/**
	 * 合成播放结束。
	 * @param error 错误，正常结束时为 null。
	 */
	void onEnd(SpeechError error);
}
