/*
 * Shuts down the native MSC layer under a shared static lock, returning true when the flag is
 * already clear or when the native call succeeds.
 */
package com.iflytek.msc.lifecycle;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;

/**
 * 会话结束
 * 
 */
public class SessionFinisher {
	/**
	 * 是否已经初始化了会话
	 */
	private static volatile boolean initialized = false;
	private static Object lock = new Object();

	private char[] charBuffer = null;
	private MSCSessionInfo sessionInfo = new MSCSessionInfo();
	private byte[] byteBuffer = null;

	public static boolean finishSession() {
		synchronized (SessionFinisher.lock) {
			if (!SessionFinisher.initialized)
				return true;

			int ret = MSC.QISVFini();
			// A nonzero code keeps the flag set, so a later call retries QISVFini.
			if (0 != ret)
				return false;

			SessionFinisher.initialized = false;
			return true;
		}
	}
}
