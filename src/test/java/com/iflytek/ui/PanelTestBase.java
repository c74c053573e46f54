package com.iflytek.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

import java.util.function.BooleanSupplier;

/**
 * What the panel tests share: an activity to show the dialogs in, and ways to read what a panel shows.
 */
public abstract class PanelTestBase {
	protected Activity activity;

	@Before
	public void createActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper until the condition holds; the work runs on its own thread meanwhile. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Takes the device off the network. */
	protected void disconnect() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** A panel's button, by its tag. */
	protected static Button button(ButtonPanelLayout panel, String tag) {
		return (Button) panel.findViewWithTag(tag);
	}

	/** The status title a panel shows. */
	protected static String title(ButtonPanelLayout panel) {
		return ((TextView) panel.findViewWithTag("title")).getText().toString();
	}

	/** The message a panel's status view draws, its rows joined. */
	protected static String message(ButtonPanelLayout panel) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 300, Bitmap.Config.ARGB_8888));
		StatusView.MessageView view = panel.statusView.textView;
		view.layout(0, 0, 800, 300);
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			text.append(shadow.getDrawnTextEvent(i).text);
		}
		return text.toString();
	}
}
