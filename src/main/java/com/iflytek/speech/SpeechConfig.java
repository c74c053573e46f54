/*
 * Lists the sample rates a synthesis may request. SynthesizerPlayer stores getValue, in hertz, as
 * the "rate" parameter.
 */
package com.iflytek.speech;

/**
 * 语音配置。
 */
public class SpeechConfig {

	/**
	 * 合成音频的采样率。
	 */
	public enum RATE {
		rate8k(8000), rate11k(11025), rate16k(16000), rate22k(22050);

		private final int value;

		RATE(int value) {
			this.value = value;
		}

		/**
		 * 采样率（Hz）。
		 */
		public int getValue() {
			return value;
		}
	}
}
