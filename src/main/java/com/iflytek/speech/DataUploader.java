/*
 * Sends one named block of data to the speech service and hands the reply to a SpeechListener on
 * the main thread. Only the newest session is kept: uploadData cancels the old one before starting
 * another, and Destory cancels, waits up to timeout for exit, then forgets the session.
 */
package com.iflytek.speech;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.param.ParamStore;

/**
 * 数据上传器。
 * 把一段数据上传到语音服务，服务返回的数据编号由 onData 交给监听器。
 */
public class DataUploader {
	private UploadSession session = null;

	/**
	 * 上传数据，先取消正在进行的上传。
	 * @param context 当前上下文。
	 * @param listener 监听器，回调在主线程上进行。
	 * @param dataName 数据名称。
	 * @param dataType 数据类型。
	 * @param data 数据。
	 */
	public void uploadData(Context context, SpeechListener listener, String dataName, String dataType, byte[] data) {
		cancel();
		session = new UploadSession(context, listener, dataName, dataType, data);
		session.start();
	}

	/**
	 * 取消上传，此后不再回调。
	 */
	public void cancel() {
		if (session != null) {
			session.stop();
		}
	}

	/**
	 * 释放上传器：取消上传并等待会话结束。
	 * @param timeout 最长等待时间（毫秒）。
	 * @return 会话是否及时结束。
	 */
	public boolean Destory(int timeout) {
		cancel();
		// An uploader that never started counts as ended. Clearing session makes later cancel or
		// Destory calls do nothing.
		boolean ended = session == null || session.waitExited(timeout);
		session = null;
		return ended;
	}

	/**
	 * 上传会话：检查网络与数据，上传，把服务的应答交给监听器。
	 */
	private static class UploadSession extends SpeechSession {
		private final SpeechListener listener;
		private final String dataName;
		private final String dataType;
		private final byte[] data;

		UploadSession(Context context, SpeechListener listener, String dataName, String dataType, byte[] data) {
			super(context, new ParamStore());
			this.listener = listener;
			this.dataName = dataName;
			this.dataType = dataType;
			this.data = data;
		}

		@Override
		protected void processOnce() throws Exception {
			checkNetwork();
			// This check runs after the network check, so with no network and empty data the
			// reported error is NETWORK, not INVALID_DATA.
			if (TextUtils.isEmpty(dataName) || data == null || data.length == 0) {
				throw new SpeechError(SpeechError.ERROR_INVALID_DATA, SpeechError.CODE_CLIENT);
			}

			MSCSessionInfo info = new MSCSessionInfo();
			final byte[] result = MSC.uploadData(dataName, dataType, data, info);
			if (info.errorcode != 0) {
				throw new SpeechError(SpeechError.ERROR_SERVER, info.errorcode);
			}
			checkTimeout(statusTime, timeout);

			// Posting before exit() queues onData on the main looper ahead of the onEnd that
			// markExited posts.
			post(() -> listener.onData(result));
			exit();
		}

		@Override
		protected void onEnd(SpeechError error) {
			listener.onEnd(error);
		}
	}
}
