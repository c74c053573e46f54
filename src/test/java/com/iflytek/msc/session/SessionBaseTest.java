/*
 * Tests SessionBase through a subclass whose processOnce records its thread and counts rounds.
 * Depending on its fields, the subclass exits on a set round, runs until stopped, or throws a
 * given exception. The tests check several behaviours. A default session runs on another thread,
 * while "crt=0" makes startSession run to the end on the caller's thread. stop ends a running
 * worker with no error. An IOException ends with a RETRY error, and any other exception ends with
 * a MORE error. checkTimeout allows exactly the timeout but not one millisecond more.
 */
package com.iflytek.msc.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import com.iflytek.msc.lifecycle.SessionFinisher;
import com.iflytek.param.ParamStore;
import com.iflytek.speech.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SessionBaseTest {

	/** Ends itself after three rounds, or runs until stopped, or fails with the given exception. */
	private static class Session extends SessionBase {
		volatile Thread thread;
		volatile int rounds = 0;
		int lastRound = 3;
		Exception failure;

		Session(String params) {
			super(RuntimeEnvironment.getApplication());
			setParams(new ParamStore(params));
		}

		@Override
		protected void processOnce() throws Exception {
			thread = Thread.currentThread();
			if (failure != null) {
				throw failure;
			}
			if (++rounds == lastRound) {
				exit();
			}
			Thread.sleep(1);
		}

		void waitExited() throws InterruptedException {
			// Polls every 2 ms for up to 5000 tries, about ten seconds, and fails the test if the
			// session never reaches exited.
			for (int i = 0; status != Status.exited; i++) {
				assertTrue("timed out", i < 5000);
				Thread.sleep(2);
			}
		}
	}

	@Test
	public void runsOnItsOwnThreadOrTheCallers() throws Exception {
		Session session = new Session(null);
		session.startSession();
		session.waitExited();
		assertNotSame(Thread.currentThread(), session.thread);
		assertEquals(3, session.rounds);
		assertNull(session.error);

		session = new Session("crt=0");
		session.startSession();
		// No wait is needed here, because with "crt=0" startSession returns only after the session
		// has exited on this thread.
		assertEquals(SessionBase.Status.exited, session.status);
		assertSame(Thread.currentThread(), session.thread);
	}

	@Test
	public void stopEndsTheWorker() throws Exception {
		Session session = new Session(null);
		// The round count starts at 1 and only grows, so -1 is never reached and the session runs
		// until stopped.
		session.lastRound = -1;
		session.startSession();
		session.stop();
		session.waitExited();
		assertNull(session.error);
	}

	@Test
	public void errorsEndAtExited() throws Exception {
		Session session = new Session("crt=0");
		session.failure = new IOException("disk");
		session.startSession();
		assertEquals(SessionBase.Status.exited, session.status);
		assertEquals(SpeechError.Operation.RETRY, session.error.getOperation());

		session = new Session("crt=0");
		session.failure = new IllegalStateException("bug");
		session.startSession();
		assertEquals(SessionBase.Status.exited, session.status);
		assertEquals(SpeechError.Operation.MORE, session.error.getOperation());
	}

	@Test
	public void checkTimeoutThrowsOncePast() throws Exception {
		long start = SystemClock.elapsedRealtime();
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		// Exactly 1000 ms elapsed equals the timeout and must not throw. One more millisecond must
		// throw an error whose operation is RETRY.
		SessionBase.checkTimeout(start, 1000);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		try {
			SessionBase.checkTimeout(start, 1000);
			fail();
		} catch (SpeechError e) {
			assertEquals(SpeechError.Operation.RETRY, e.getOperation());
		}
	}

	@Test
	public void finishSessionSucceeds() {
		assertTrue(SessionFinisher.finishSession());
	}
}
