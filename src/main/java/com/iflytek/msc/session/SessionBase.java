/*
 * Runs a session as a status machine around a work loop. startSession moves the status to init and
 * runs the worker, which reads timeout and plr from the parameter store, then calls processOnce
 * repeatedly until the status is exiting or stop was called. Any exception becomes a SpeechError
 * kept in error, and the worker always finishes by marking the session exited. All status changes
 * pass through synchronized setStatus, which stamps the time.
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.msc.util.DebugLog;
import com.iflytek.param.ParamStore;
import com.iflytek.param.ParamValue;
import com.iflytek.speech.SpeechError;

import java.io.IOException;

public class SessionBase {
	protected int maxWaitTime = 30000;     
	protected boolean plrEnabled = true;
	protected Context context = null;
	private ParamStore params = new ParamStore();
	/**
	 * Volatile so the worker thread sees a stop request made from another thread.
	 */
	protected volatile boolean exitRequested = false;

	protected volatile Status status = Status.idle;
	protected long statusTime = 0;
	protected int timeout = 20000; 

	protected SpeechError error = null;

	private Runnable worker = new Runnable() {
		@Override
		public void run() {
			try {
				loadConfig();
				while ((status != Status.exiting) && (!exitRequested)) {
					processOnce();   
				}
			} catch (IOException e) {
				e.printStackTrace();
				error = new SpeechError(SpeechError.ERROR_IO, SpeechError.CODE_CLIENT);
			} catch (SpeechError e) {
				e.printStackTrace();
				error = e;
			} catch (InterruptedException e) {
				e.printStackTrace();
				error = new SpeechError(e);
			} catch (Exception e) {
				e.printStackTrace();
				error = new SpeechError(e);
			} finally {
				// The failure is only logged here and not rethrown, so callers learn of it through
				// the error field.
				if (error != null) {
					DebugLog.error(getTag() + " occur Error = " + error.toString());
				}
				markExited();
			}
		}
	};

	public SessionBase(Context context)
	{
		this.context = context;
		exitRequested = false;
	}

	public void stop() {
		exitRequested = true;
		exit();
	}

	protected synchronized void exit() {
		DebugLog.debug(getTag() + " exit called");
		setStatus(Status.exiting);
	}

	// Once exiting, only the transition to exited is accepted; exited is final.
	protected synchronized void setStatus(Status status) {
		DebugLog.debug("curStatus=" + this.status + ",setStatus=" +status);

		if (this.status == Status.exited){
			return;
		}
		if ((this.status == Status.exiting)&&
				(status!= Status.exited)){
			return;
		}
		DebugLog.debug("setStatus success=" + status);
		this.status = status;
		this.statusTime = SystemClock.elapsedRealtime();
	}

	protected synchronized Status getStatus() {
		DebugLog.debug("getStatus =" + this.status);
		return status;
	}

	protected void removeParam(String key) {
		params.set(key, ParamValue.REMOVED);
	}

	protected void setParams(ParamStore params) {
		this.params = params.clone();
	}

	public ParamStore getParams() {
		return this.params;
	}

	// Runs the worker on a new thread when "crt" is set, otherwise on the caller's thread.
	protected void startSession() {
		setStatus(Status.init);
		// Defaults to a new thread when crt is absent; otherwise startSession blocks until the
		// loop ends.
		if (params.getBoolean("crt", true)){
			new Thread(worker).start();
		}else{
			worker.run();
		}
	}

	protected void processOnce() throws Exception {
	}

	protected void markExited() {
		setStatus(Status.exited);
	}
	protected void loadConfig() {
		timeout = params.getInt("timeout", timeout);
		// Unlike timeout, plr falls back to false rather than the field's initial true.
		plrEnabled = params.getBoolean("plr", false);
	}
	protected String getTag() {
		return this.getClass().toString();
	}

	public static void checkTimeout(long startTime, int timeout)
			throws SpeechError {
		// Example: startTime 1000 and timeout 20000 with now at 21001 gives 20001 > 20000 and
		// throws; exactly 20000 elapsed does not.
		if (SystemClock.elapsedRealtime() - startTime > timeout) {
			throw new SpeechError(SpeechError.ERROR_TIMEOUT, SpeechError.CODE_CLIENT);
		}
	}

	/**
	 * 会话状态枚举
	 */
	protected enum Status {
		idle, init, start, recording, stoprecord, waitresult, exiting, exited;
	}

}
