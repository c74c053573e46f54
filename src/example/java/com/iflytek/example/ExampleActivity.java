/*
 * Runs two steps in order: onCreate shows a dialog that plays a text, and that player's end
 * callback dismisses it and calls upload, which shows a second dialog that sends a short byte
 * array. Each step reports to standard output through print. finished is set only in the upload's
 * onEnd, so it becomes true once both steps are over, even if either step failed.
 */
package com.iflytek.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.ui.PanelDialog;
import com.iflytek.ui.SpeechPlayerDialog;
import com.iflytek.ui.SynthesizerDialogListener;
import com.iflytek.ui.SynthesizerPanel;

import java.nio.charset.StandardCharsets;

/**
 * An app's use of the library: it plays a text in one dialog, then uploads some data in another,
 * and prints what each panel shows.
 */
public class ExampleActivity extends Activity {

	/** Set once the upload has ended. */
	public volatile boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final SpeechPlayerDialog player = new SpeechPlayerDialog(this, "speed=60");
		final PanelDialog playerDialog = new PanelDialog(this, player);
		final String text = "Hello from the speech panel";
		player.setPlayText(text, "example");
		player.setDialogListener(new SynthesizerDialogListener() {
			public void onEnd(SpeechError error) {
				print(player, error == null ? "played to the end: " + player.getDownflowBytes(false) + " bytes of audio"
						: error.toString());
				playerDialog.dismiss();
				// Starting the upload only here keeps it from overlapping playback, and it runs
				// whether playback ended normally or with an error.
				upload();
			}
		});
		playerDialog.show();
		print(player, "text: " + text);
	}

	private void upload() {
		final SynthesizerPanel panel = new SynthesizerPanel(this);
		final PanelDialog dialog = new PanelDialog(this, panel);
		// Two names make 10 bytes in UTF-8, so the print below reports "uploading 10 bytes".
		byte[] data = "Alice\nBob\n".getBytes(StandardCharsets.UTF_8);
		panel.setData("contacts", data, "txt");
		panel.setSpeechListener(new SpeechListener() {
			public void onData(byte[] data) {
				print(panel, "stored as id " + new String(data, StandardCharsets.UTF_8));
			}

			public void onEvent(int eventType, Bundle params) {
			}

			public void onEnd(SpeechError error) {
				print(panel, error == null ? "upload ended" : error.toString());
				finished = true;
			}
		});
		dialog.show();
		print(panel, "uploading " + data.length + " bytes");
	}

	private static void print(View panel, String text) {
		// Each panel must hold a TextView tagged "title", or title is null and getText throws.
		TextView title = (TextView) panel.findViewWithTag("title");
		System.out.println(panel.getClass().getSimpleName() + " [" + title.getText() + "] " + text);
	}
}
