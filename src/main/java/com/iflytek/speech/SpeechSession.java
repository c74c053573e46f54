/*
 * Adds to SessionBase a path for main-thread callbacks, a network check and a blocking wait for
 * exit. markExited wakes waiters and posts onEnd with the session's error. post drops any callback
 * that runs after exitRequested is set.
 */
package com.iflytek.speech;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.msc.session.SessionBase;
import com.iflytek.param.ParamStore;

/**
 * 语音服务会话。
 * 工作在 SessionBase 的工作线程上，回调交给主线程；被取消（stop）的会话不再回调。
 */
abstract class SpeechSession extends SessionBase {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 构造函数。
	 * @param context 当前上下文。
	 * @param params 会话参数，会话使用其副本。
	 */
	SpeechSession(Context context, ParamStore params) {
		super(context);
		setParams(params);
	}

	/**
	 * 开始会话。
	 */
	void start() {
		startSession();
	}

	/**
	 * 会话结束时在主线程上回调。
	 * @param error 错误，正常结束时为 null。
	 */
	protected abstract void onEnd(SpeechError error);

	/**
	 * 检查网络。
	 * @throws SpeechError 没有已连接的网络时，需要设置网络。
	 */
	protected void checkNetwork() throws SpeechError {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			throw new SpeechError(SpeechError.ERROR_NETWORK, SpeechError.CODE_CLIENT);
		}
	}

	/**
	 * 在主线程上运行回调；会话在此之前被取消时不运行。
	 */
	protected void post(final Runnable callback) {
		handler.post(() -> {
			// exitRequested is read when the callback runs, not when it is posted, so an exit
			// requested in between still suppresses it. This includes the onEnd posted by
			// markExited.
			if (!exitRequested) {
				callback.run();
			}
		});
	}

	@Override
	protected synchronized void markExited() {
		super.markExited();
		notifyAll();
		post(() -> onEnd(error));
	}

	/**
	 * 等待会话结束。
	 * @param timeout 最长等待时间（毫秒）。
	 * @return 会话是否已结束。
	 */
	synchronized boolean waitExited(int timeout) {
		long end = System.currentTimeMillis() + timeout;
		try {
			while (status != Status.exited && System.currentTimeMillis() < end) {
				// The wait lasts at least 1 ms because wait(0) would block with no limit. The loop
				// re-checks status after each wake.
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set and reports whatever status the session has reached.
			Thread.currentThread().interrupt();
		}
		return status == Status.exited;
	}
}
