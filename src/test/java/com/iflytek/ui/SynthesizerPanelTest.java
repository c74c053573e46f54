/*
 * Drives SynthesizerPanel, which uploads named data, inside a PanelDialog. The speech listener
 * stores each answer decoded as UTF-8 and each end result. upload sets the data under the name
 * "contacts", shows the dialog and waits for a new result. Tests check that success closes the
 * dialog, that empty data ends in CANCEL with a description chosen by setOptions, that no network
 * leads to the settings screen, a time-out followed by retry, and cancel followed by Destory.
 * Holding the MSC class lock blocks MSC's synchronized upload, so a test can act while an upload
 * is still pending.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.iflytek.msc.MSC;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SynthesizerPanelTest extends PanelTestBase {
	private final List<String> answers = new ArrayList<String>();
	private final List<SpeechError> results = new ArrayList<SpeechError>();
	private SynthesizerPanel panel;
	private PanelDialog dialog;

	@Before
	public void createPanel() {
		panel = new SynthesizerPanel(activity);
		panel.setSpeechListener(new SpeechListener() {
			public void onData(byte[] data) {
				answers.add(new String(data, StandardCharsets.UTF_8));
			}

			public void onEvent(int eventType, Bundle params) {
			}

			public void onEnd(SpeechError error) {
				results.add(error);
			}
		});
		dialog = new PanelDialog(activity, panel);
	}

	/** Shows the dialog for the data and waits for the end. */
	private SpeechError upload(String data) throws InterruptedException {
		// Result index before this upload; only a newer end counts as its result.
		int ended = results.size();
		panel.setData("contacts", data.getBytes(StandardCharsets.UTF_8), "txt");
		dialog.show();
		waitFor(() -> results.size() > ended);
		return results.get(ended);
	}

	@Test
	public void uploadsDataAndCloses() throws Exception {
		panel.setData("contacts", "alice".getBytes(StandardCharsets.UTF_8), "txt");
		dialog.show();
		// The title reads Uploading as soon as the dialog is shown.
		assertEquals("Uploading", title(panel));
		waitFor(() -> results.size() == 1);
		assertNull(results.get(0));
		assertFalse(dialog.isShowing());

		assertNull(upload("bob"));
		assertEquals(2, answers.size());
		// One answer per upload, and different data gives a different answer.
		assertNotEquals(answers.get(0), answers.get(1));
	}

	@Test
	public void emptyDataShowsItsDescriptionWithOnlyCancel() throws Exception {
		SpeechError error = upload("");
		assertEquals(SpeechError.Operation.CANCEL, error.getOperation());
		// After empty data the dialog stays open to show the error.
		assertTrue(dialog.isShowing());
		assertEquals("Error", title(panel));
		// With the default options the message is getErrorDescription(true).
		assertEquals(error.getErrorDescription(true), message(panel));
		assertEquals(View.GONE, button(panel, "retry").getVisibility());
		assertEquals(View.VISIBLE, button(panel, "cancel").getVisibility());

		// setOptions(true, false) switches the message to getErrorDescription(false). The next
		// assertion shows the two forms really differ, so the check means something.
		panel.setOptions(true, false);
		error = upload("");
		assertEquals(error.getErrorDescription(false), message(panel));
		assertNotEquals(error.getErrorDescription(true), error.getErrorDescription(false));

		// without retry, an error closes the panel
		panel.setOptions(false, true);
		assertEquals(SpeechError.Operation.CANCEL, upload("").getOperation());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noNetworkOpensTheNetworkSettings() throws Exception {
		disconnect();
		assertEquals(SpeechError.Operation.NETSET, upload("alice").getOperation());
		Button settings = button(panel, "retry");
		// The retry button stays visible, relabelled as the way to the network settings.
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals("Network settings", settings.getText().toString());
		settings.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void retryUploadsAgain() throws Exception {
		panel.setData("contacts", "alice".getBytes(StandardCharsets.UTF_8), "txt");
		// the service is held while the clock passes the upload's time-out
		synchronized (MSC.class) {
			// The upload cannot enter the service until this block ends, and advancing the clock
			// 21 seconds meanwhile puts it past its time-out.
			dialog.show();
			ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
		}
		waitFor(() -> results.size() == 1);
		// The time-out ends in RETRY.
		assertEquals(SpeechError.Operation.RETRY, results.get(0).getOperation());
		Button retry = button(panel, "retry");
		assertEquals("Retry", retry.getText().toString());
		// The lock is no longer held, so this attempt succeeds with a null result.
		retry.performClick();
		assertEquals("Uploading", title(panel));
		waitFor(() -> results.size() == 2);
		assertNull(results.get(1));
		// Only one answer: the timed-out attempt produced none.
		assertEquals(1, answers.size());
	}

	@Test
	public void cancelStopsAndDestoryReleases() throws Exception {
		panel.setData("contacts", "alice".getBytes(StandardCharsets.UTF_8), "txt");
		// Cancel happens while the upload is blocked on the lock, before it reaches the service.
		synchronized (MSC.class) {
			dialog.show();
			button(panel, "cancel").performClick();
			assertFalse(dialog.isShowing());
		}
		// The sleep and an always-true waitFor let the upload thread and the main looper finish
		// what cancel started.
		Thread.sleep(100);
		waitFor(() -> true);
		// No end and no answer: cancel reports nothing to the listener.
		assertTrue(results.isEmpty());
		assertTrue(answers.isEmpty());

		// Destory returns true, clears dialog.panel and removes the panel's child views.
		assertTrue(dialog.Destory());
		assertNull(dialog.panel);
		assertEquals(0, panel.getChildCount());
	}
}
