package com.iflytek.tts.player;

/**
 * 播放器状态。
 */
public enum PlayerState {
	/** 空闲：没有合成或播放。 */
	IDLE,
	/** 合成中，等待音频。 */
	BUFFERING,
	/** 播放中。 */
	PLAYING,
	/** 已暂停。 */
	PAUSED
}
