package com.iflytek.speech;

import android.os.Bundle;

/**
 * 语音会话监听器，回调在主线程上进行。
 */
public interface SpeechListener {

	/**
	 * 收到服务返回的数据。
	 * @param data 数据。
	 */
	void onData(byte[] data);

	/**
	 * 会话事件。
	 * @param eventType 事件类型。
	 * @param params 事件参数。
	 */
	void onEvent(int eventType, Bundle params);

	/**
	 * 会话结束。
	 * @param error 错误，正常结束时为 null。
	 */
	void onEnd(SpeechError error);
}
