package com.iflytek.speech;

/**
 * 合成播放监听器，回调在主线程上进行。
 */
public interface SynthesizerPlayerListener {

	/**
	 * 合成音频的缓冲进度。
	 * @param percent 百分比（0 到 100）。
	 * @param beginPos 已合成文本的起始位置。
	 * @param endPos 已合成文本的结束位置。
	 */
	void onBufferPercent(int percent, int beginPos, int endPos);

	/**
	 * 开始播放。
	 */
	void onPlayBegin();

	/**
	 * 播放进度。
	 * @param percent 百分比（0 到 100）。
	 * @param beginPos 正在播放的文本起始位置。
	 * @param endPos 正在播放的文本结束位置。
	 */
	void onPlayPercent(int percent, int beginPos, int endPos);

	/**
	 * 播放已暂停。
	 */
	void onPlayPaused();

	/**
	 * 播放已恢复。
	 */
	void onPlayResumed();

	/**
	 * 合成播放结束。
	 * @param error 错误，正常结束时为 null。
	 */
	void onEnd(SpeechError error);
}
