/*
 * Turns text into speech. playText starts a session that checks the network and the text, gets the
 * whole audio from MSC.synthesizeText in one request, then feeds it to a streaming AudioTrack in
 * chunks of a tenth of a second. Each processOnce call advances one step through init, start and
 * waitresult, and playback spans many waitresult calls until the track's head has played every
 * sample. The player holds the parameters and byte counters across sessions and keeps only the
 * newest session, and each new session cancels the old one. replay reuses the last session's
 * audio, text, params and listener without a new request.
 */
package com.iflytek.speech;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.param.ParamStore;
import com.iflytek.param.ParamValue;
import com.iflytek.tts.player.PlayerState;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 语音合成播放器。
 * 把文本交给语音服务合成，再用 AudioTrack 播放返回的 16 位单声道 PCM 音频。
 * 回调都在主线程上进行。
 */
public class SynthesizerPlayer {
	private Context context;
	private ParamStore params;
	private SynthesizerSession session = null;
	/**
	 * The counters live on the player, not the session, so they build up over every playText until
	 * read with reset true. They are AtomicInteger because the worker thread adds to them while
	 * the main thread reads them.
	 */
	private AtomicInteger upflowBytes = new AtomicInteger();
	private AtomicInteger downflowBytes = new AtomicInteger();

	private SynthesizerPlayer(Context context, String params) {
		this.context = context;
		this.params = new ParamStore(params);
	}

	/**
	 * 创建合成播放器。
	 * @param context 当前上下文。
	 * @param params 合成参数，形式为 "key=value,key=value"，可为 null。
	 */
	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer(context, params);
	}

	/**
	 * 设置采样率，下次合成时生效。
	 */
	public void setSampleRate(SpeechConfig.RATE rate) {
		// For RATE.rate22k this stores "rate=22050". play reads it back with getInt to size its
		// chunks and the AudioTrack.
		params.set("rate", new ParamValue(String.valueOf(rate.getValue())));
	}

	/**
	 * 设置语速（0 到 100），下次合成时生效。
	 */
	public void setSpeed(int speed) {
		params.set("speed", new ParamValue(String.valueOf(speed)));
	}

	/**
	 * 设置音调（0 到 100），下次合成时生效。
	 */
	public void setPitch(int pitch) {
		params.set("pitch", new ParamValue(String.valueOf(pitch)));
	}

	/**
	 * 设置音量（0 到 100），下次合成时生效。
	 */
	public void setVolume(int volume) {
		params.set("volume", new ParamValue(String.valueOf(volume)));
	}

	/**
	 * 设置发音人，下次合成时生效。
	 */
	public void setVoiceName(String voiceName) {
		params.set("voice_name", new ParamValue(voiceName));
	}

	/**
	 * 设置背景音，下次合成时生效。
	 */
	public void setBackgroundSound(String music) {
		params.set("background_sound", new ParamValue(music));
	}

	/**
	 * 合成并播放文本，先结束正在进行的播放。
	 * @param text 待合成文本。
	 * @param tag 播放标记。
	 * @param listener 监听器。
	 */
	public void playText(String text, String tag, SynthesizerPlayerListener listener) {
		cancel();
		// Only the newest session is referenced. The old one is stopped but not waited for.
		session = new SynthesizerSession(text, null, params, listener);
		session.start();
	}

	/**
	 * 从头重播上次合成的音频，不再请求服务；没有音频时不做任何事。
	 */
	public void replay() {
		SynthesizerSession last = session;
		// Nothing is replayed until a synthesis has stored its audio. A session that failed its
		// checks or was stopped before synthesis finished leaves replay doing nothing, and so does
		// Destory, which clears session.
		if (last == null || last.audio == null) {
			return;
		}
		cancel();
		// The new session starts at init with audio already set, so it goes straight to waitresult
		// and play, skipping the network check and the request. It takes the old session's params
		// rather than the player's current ones.
		session = new SynthesizerSession(last.text, last.audio, last.getParams(), last.listener);
		session.start();
	}

	/**
	 * 暂停播放，并回调 onPlayPaused。
	 */
	public void pause() {
		if (session != null) {
			session.pause();
		}
	}

	/**
	 * 恢复播放，并回调 onPlayResumed。
	 */
	public void resume() {
		if (session != null) {
			session.resume();
		}
	}

	/**
	 * 停止合成与播放，此后不再回调。
	 */
	public void cancel() {
		if (session != null) {
			session.stop();
		}
	}

	/**
	 * 获取播放器状态。
	 */
	public PlayerState getState() {
		// With no session yet, or after Destory, the state is IDLE.
		return session == null ? PlayerState.IDLE : session.getPlayerState();
	}

	/**
	 * 获取发送给服务的字节数。
	 * @param reset 是否同时清零。
	 */
	public int getUpflowBytes(boolean reset) {
		// getAndSet(0) reads and clears in one step, so bytes the worker adds between the read and
		// the reset are not lost.
		return reset ? upflowBytes.getAndSet(0) : upflowBytes.get();
	}

	/**
	 * 获取从服务收到的字节数。
	 * @param reset 是否同时清零。
	 */
	public int getDownflowBytes(boolean reset) {
		return reset ? downflowBytes.getAndSet(0) : downflowBytes.get();
	}

	/**
	 * 释放播放器：取消播放，等待会话结束，并释放上次的音频。
	 * @param timeout 最长等待时间（毫秒）。
	 * @return 会话是否及时结束。
	 */
	public boolean Destory(int timeout) {
		cancel();
		boolean ended = session == null || session.waitExited(timeout);
		session = null;
		return ended;
	}

	/**
	 * 合成会话：检查网络与文本，请求合成，然后分段写入 AudioTrack 播放。
	 * 已有音频（重播）时直接播放。
	 */
	private class SynthesizerSession extends SpeechSession {
		private final String text;
		private final SynthesizerPlayerListener listener;
		/**
		 * The field is volatile because the worker writes it in synthesize while the main thread
		 * reads it in replay.
		 */
		private volatile byte[] audio;
		private AudioTrack track = null;
		/**
		 * Counts the audio bytes already handed to the track. Only the worker thread changes it.
		 */
		private int written = 0;
		private boolean paused = false;

		SynthesizerSession(String text, byte[] audio, ParamStore params, SynthesizerPlayerListener listener) {
			super(SynthesizerPlayer.this.context, params);
			this.text = text;
			this.audio = audio;
			this.listener = listener;
		}

		@Override
		protected void processOnce() throws Exception {
			Status current = getStatus();
			if (current == Status.init) {
				// audio is already set only for a replay, which skips the checks and the request.
				if (audio == null) {
					checkNetwork();
					if (TextUtils.isEmpty(text)) {
						throw new SpeechError(SpeechError.ERROR_INVALID_DATA, SpeechError.CODE_CLIENT);
					}
					setStatus(Status.start);
				} else {
					setStatus(Status.waitresult);
				}
			} else if (current == Status.start) {
				synthesize();
				setStatus(Status.waitresult);
			} else if (current == Status.waitresult) {
				play();
			}
		}

		private void synthesize() throws SpeechError {
			String request = getParams().toString();
			// Counts the text's UTF-8 bytes plus the parameter string's length in chars. "Hello"
			// with "speed=60" adds 5 + 8 = 13.
			upflowBytes.addAndGet(text.getBytes(StandardCharsets.UTF_8).length + request.length());

			MSCSessionInfo info = new MSCSessionInfo();
			byte[] result = MSC.synthesizeText(text, request, info);
			if (info.errorcode != 0) {
				throw new SpeechError(SpeechError.ERROR_SERVER, info.errorcode);
			}
			// checkTimeout throws a SpeechError once more than timeout milliseconds have passed
			// since statusTime, so a late reply is dropped before it is counted or stored.
			checkTimeout(statusTime, timeout);

			downflowBytes.addAndGet(result.length);
			audio = result;
			// The whole text is synthesized in one request, so buffering is reported only once, at
			// 100 percent, for positions 0 to the text length.
			post(() -> listener.onBufferPercent(100, 0, text.length()));
		}

		/**
		 * 播放一段音频（0.1 秒），全部写完后等最后的音频播完。
		 */
		private void play() throws InterruptedException {
			// Defaults to 16000 when "rate" is unset or not a number.
			int rate = getParams().getInt("rate", 16000);
			// 16-bit mono uses 2 bytes per sample, so a tenth of a second at 16000 Hz is 1600
			// samples, or 3200 bytes.
			int chunk = rate / 10 * 2;

			synchronized (this) {
				// Blocks the worker while paused. resume and stop call notifyAll on this session
				// to wake it.
				while (paused && !exitRequested) {
					wait();
				}
				if (exitRequested) {
					return;
				}
				// The track is created on the first call, with a buffer of at least one chunk or
				// the platform minimum, whichever is larger. Because of this, onPlayBegin is
				// posted once per session.
				if (track == null) {
					int bufferSize = Math.max(chunk, AudioTrack.getMinBufferSize(rate,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
					track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
					track.play();
					post(() -> listener.onPlayBegin());
				}
			}

			if (written < audio.length) {
				int length = Math.min(chunk, audio.length - written);
				track.write(audio, written, length);
				written += length;

				// Long arithmetic keeps 100 * written from overflowing on long audio. For example,
				// 3200 of 32000 bytes gives 10 percent and, for a 27-character text, position 2.
				final int percent = (int) (100L * written / audio.length);
				final int position = (int) ((long) text.length() * written / audio.length);
				post(() -> listener.onPlayPercent(percent, 0, position));
			} else if (track.getPlaybackHeadPosition() < audio.length / 2) {
				Thread.sleep(10);
			} else {
				exit();
			}
		}

		synchronized void pause() {
			// Pausing applies only in waitresult. During buffering it does nothing and posts no
			// callback.
			if (status == Status.waitresult && !paused) {
				paused = true;
				if (track != null) {
					track.pause();
				}
				post(() -> listener.onPlayPaused());
			}
		}

		synchronized void resume() {
			if (paused && status == Status.waitresult) {
				paused = false;
				if (track != null) {
					track.play();
				}
				notifyAll();
				post(() -> listener.onPlayResumed());
			}
		}

		synchronized PlayerState getPlayerState() {
			// init and start both count as BUFFERING, which covers the checks and the wait for the
			// service.
			if (status == Status.init || status == Status.start) {
				return PlayerState.BUFFERING;
			} else if (status == Status.waitresult) {
				return paused ? PlayerState.PAUSED : PlayerState.PLAYING;
			}
			return PlayerState.IDLE;
		}

		@Override
		public synchronized void stop() {
			super.stop();
			// Pausing the track silences it at once. notifyAll then wakes a worker blocked in play
			// so it can see the exit request and return.
			if (track != null) {
				track.pause();
			}
			notifyAll();
		}

		@Override
		protected synchronized void markExited() {
			// The track is released on exit and set to null, so a later pause, resume or stop
			// leaves it alone.
			if (track != null) {
				track.release();
				track = null;
			}
			super.markExited();
		}

		@Override
		protected void onEnd(SpeechError error) {
			listener.onEnd(error);
		}
	}
}
