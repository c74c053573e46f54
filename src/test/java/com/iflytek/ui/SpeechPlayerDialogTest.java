/*
 * Drives SpeechPlayerDialog inside a PanelDialog under Robolectric, recording every buffer written
 * to an AudioTrack so that played audio can be compared. A semaphore gates those writes: draining
 * it halts playback at the next write, so a test can observe titles, states and button images
 * mid-play, then release permits to let it finish. The dialog listener collects each end result,
 * null after a full play, and waitFor spins the main looper until that list grows. Tests cover
 * replay from idle, pause and resume, voice settings, empty text, no network, retry after a
 * time-out, and cancel followed by Destory.
 */
package com.iflytek.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.tts.player.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class SpeechPlayerDialogTest extends PanelTestBase {
	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
	private final List<SpeechError> results = new ArrayList<SpeechError>();
	/** Each write to the AudioTrack takes a permit: a test that drains them holds the playback. */
	private final Semaphore writes = new Semaphore(Integer.MAX_VALUE / 2);
	/**
	 * Runs on the playing thread: when no permits remain, acquire blocks it, and the buffer is
	 * recorded only after a test releases one.
	 */
	private final ShadowAudioTrack.OnAudioDataWrittenListener recorder = (track, data, format) -> {
		writes.acquireUninterruptibly();
		audio.write(data, 0, data.length);
	};
	private SpeechPlayerDialog panel;
	private PanelDialog dialog;

	@Before
	public void createPanel() {
		// ShadowAudioTrack listeners are registered statically, so this one is added for each test
		// and removed in stopRecording.
		ShadowAudioTrack.addAudioDataListener(recorder);
		panel = new SpeechPlayerDialog(activity, null);
		panel.setDialogListener(error -> results.add(error));
		dialog = new PanelDialog(activity, panel);
	}

	@After
	public void stopRecording() {
		// Frees any playback thread still blocked in the listener so that it can run to its end
		// after the test.
		writes.release(Integer.MAX_VALUE / 2);
		ShadowAudioTrack.removeAudioDataListener(recorder);
	}

	/** Shows the dialog with the text and waits for the end; returns the audio played. */
	private byte[] play(String text) throws InterruptedException {
		audio.reset();
		// Index of this play's result; waiting for the list to grow past it ignores the ends of
		// earlier plays.
		int ended = results.size();
		// Dismissed first, so the following show starts afresh with the new text.
		dialog.dismiss();
		panel.setPlayText(text, "");
		dialog.show();
		waitFor(() -> results.size() > ended);
		assertNull(results.get(ended));
		return audio.toByteArray();
	}

	@Test
	public void playsTextsToTheEndAndReplays() throws Exception {
		ProgressBar progress = (ProgressBar) panel.findViewWithTag("progressbar");
		ImageButton playButton = (ImageButton) panel.findViewWithTag("play");
		panel.setPlayText("hello", "tag");
		// With no write permits, playback stops at its first write, leaving time to read the
		// Synthesizing and Playing titles.
		writes.drainPermits();
		dialog.show();
		assertEquals("Synthesizing", title(panel));
		waitFor(() -> "Playing".equals(title(panel)));
		// Secondary progress reaches 100 while primary progress still waits on the held write.
		assertEquals(100, progress.getSecondaryProgress());
		// One permit lets exactly one write through, which moves the played progress above 0.
		writes.release(1);
		waitFor(() -> progress.getProgress() > 0);
		writes.release(Integer.MAX_VALUE / 4);
		waitFor(() -> results.size() == 1);
		assertNull(results.get(0));
		assertEquals(PlayerState.IDLE, panel.getState());
		byte[] hello = audio.toByteArray();
		assertTrue(hello.length > 0);

		// idle: the play button replays the same audio without asking the service again
		audio.reset();
		playButton.performClick();
		waitFor(() -> results.size() == 2);
		// Byte-for-byte equal audio, and the replay also ends with a second null result.
		assertArrayEquals(hello, audio.toByteArray());

		byte[] longer = play("good morning");
		assertTrue(longer.length > hello.length);
		// The first bytes differ too, so the longer text gives different audio, not just more of
		// it.
		assertFalse(Arrays.equals(hello, Arrays.copyOf(longer, hello.length)));
		// The download count is hello plus good morning, so the replay added nothing. The upload
		// count is the text lengths, 5 + 12 = 17 characters.
		assertEquals(hello.length + longer.length, panel.getDownflowBytes(true));
		assertEquals(0, panel.getDownflowBytes(false));
		assertEquals("hellogood morning".length(), panel.getUpflowBytes(false));
	}

	@Test
	public void pausesAndResumes() throws Exception {
		ImageButton playButton = (ImageButton) panel.findViewWithTag("play");
		// The play button's image tells the states apart: the stop image while playing, the play
		// image while paused.
		Object playImage = SkinConfig.getInstance().getDrawable(activity, "drawableplay");
		Object stopImage = SkinConfig.getInstance().getDrawable(activity, "drawablestop");
		panel.setPlayText("hello", "");
		writes.drainPermits();
		dialog.show();
		waitFor(() -> panel.getState() == PlayerState.PLAYING && "Playing".equals(title(panel)));
		assertSame(stopImage, playButton.getDrawable());

		// the button pauses: the write in flight ends, no other follows
		playButton.performClick();
		assertEquals(PlayerState.PAUSED, panel.getState());
		// Releasing the held write lets the buffer in flight complete. The sleeps give any further
		// write time to appear, and the unchanged size shows none did.
		writes.release(1);
		Thread.sleep(100);
		waitFor(() -> playButton.getDrawable() == playImage);
		int written = audio.size();
		Thread.sleep(100);
		assertEquals(written, audio.size());

		// the same button resumes
		assertTrue(playButton.isEnabled());
		playButton.performClick();
		assertEquals(PlayerState.PLAYING, panel.getState());
		waitFor(() -> playButton.getDrawable() == stopImage);

		// Calling pause and resume directly has the same effect on state and image as the button.
		panel.pause();
		assertEquals(PlayerState.PAUSED, panel.getState());
		waitFor(() -> playButton.getDrawable() == playImage);
		panel.resume();
		// Enough permits for the rest of the playback.
		writes.release(Integer.MAX_VALUE / 4);
		waitFor(() -> results.size() == 1);
		assertNull(results.get(0));
		// More audio than at the pause means playback went on after resume.
		assertTrue(audio.size() > written);
	}

	@Test
	public void voiceSettingsChangeTheAudio() throws Exception {
		// Each play synthesizes the same text afresh, so only the setting just changed differs.
		byte[] before = play("hello");
		panel.setSampleRate(SpeechConfig.RATE.rate8k);
		byte[] halfRate = play("hello");
		// The same text at 8 kHz must give exactly half the bytes, so audio length scales with the
		// sample rate.
		assertEquals(before.length / 2, halfRate.length);
		panel.setSpeed(100);
		byte[] faster = play("hello");
		// Speed 100 shortens the audio for each character.
		assertTrue(faster.length < halfRate.length);

		// Pitch, volume, voice and background sound each change the samples but not their count.
		// Each result is compared with the previous one, so the settings accumulate.
		List<Runnable> settings = Arrays.asList(() -> panel.setPitch(90), () -> panel.setVolume(100),
				() -> panel.setVoiceName("other"), () -> panel.setBackgroundSound("rain"));
		before = faster;
		for (Runnable setting : settings) {
			setting.run();
			byte[] after = play("hello");
			assertEquals(before.length, after.length);
			assertFalse(Arrays.equals(before, after));
			before = after;
		}
	}

	@Test
	public void emptyTextLeavesOnlyCancel() throws Exception {
		// Empty text ends in CANCEL. The status view shows the error's text, and only the cancel
		// button stays visible.
		panel.setPlayText("", "");
		dialog.show();
		waitFor(() -> results.size() == 1);
		SpeechError error = results.get(0);
		assertEquals(SpeechError.Operation.CANCEL, error.getOperation());
		assertEquals("Error", title(panel));
		assertEquals(error.toString(), message(panel));
		assertEquals(View.GONE, button(panel, "retry").getVisibility());
		assertEquals(View.VISIBLE, button(panel, "cancel").getVisibility());
	}

	@Test
	public void noNetworkOpensTheNetworkSettings() throws Exception {
		// With no active network the end carries NETSET, and the retry button becomes a link that
		// starts the wireless settings and closes the dialog.
		disconnect();
		panel.setPlayText("hello", "");
		dialog.show();
		waitFor(() -> results.size() == 1);
		assertEquals(SpeechError.Operation.NETSET, results.get(0).getOperation());
		Button settings = button(panel, "retry");
		assertEquals("Network settings", settings.getText().toString());
		settings.performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void retryPlaysAgain() throws Exception {
		// a time-out no answer can meet
		panel = new SpeechPlayerDialog(activity, "timeout=-1");
		panel.setDialogListener(error -> results.add(error));
		dialog = new PanelDialog(activity, panel);
		panel.setPlayText("hello", "");
		dialog.show();
		waitFor(() -> results.size() == 1);
		assertEquals(SpeechError.Operation.RETRY, results.get(0).getOperation());
		// Bytes sent by the failed attempt; a retry that sends the same text doubles the count.
		int sent = panel.getUpflowBytes(false);
		Button retry = button(panel, "retry");
		assertEquals("Retry", retry.getText().toString());
		retry.performClick();
		// Retry restarts synthesis at once, before the looper runs.
		assertEquals("Synthesizing", title(panel));
		waitFor(() -> results.size() == 2);
		assertEquals(2 * sent, panel.getUpflowBytes(false));
	}

	@Test
	public void cancelStopsAndDestoryReleases() throws Exception {
		panel.setPlayText("hello", "");
		// Held at the first write, so cancel meets a playback still in progress.
		writes.drainPermits();
		dialog.show();
		waitFor(() -> panel.getState() == PlayerState.PLAYING);
		button(panel, "cancel").performClick();
		assertFalse(dialog.isShowing());
		writes.release(Integer.MAX_VALUE / 4);
		// The sleep and waitFor give the playback thread time to notice the cancel and return to
		// IDLE.
		Thread.sleep(100);
		waitFor(() -> panel.getState() == PlayerState.IDLE);
		// Cancel reports no end to the listener.
		assertTrue(results.isEmpty());
		// Playback must have stopped before this many bytes were written.
		assertTrue(audio.size() < 25600);

		// Destory returns true, drops the dialog's panel reference and removes all of the panel's
		// child views.
		assertTrue(dialog.Destory());
		assertNull(dialog.panel);
		assertEquals(0, panel.getChildCount());
	}
}
