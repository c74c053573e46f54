/*
 * STAND-IN: the native speech library and the speech service behind it cannot be had here.
 * This class does their work plainly in Java, on this machine: synthesis turns each character
 * of a text into a short tone computed from the parameters, and an upload stores the data in
 * memory and answers an id computed from it. No network is used.
 */
package com.iflytek.msc;

import com.iflytek.param.ParamStore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stand-in for the native speech library and its service.
 */
public class MSC {

	/** Error code: the text, name or data sent is empty. */
	public static final int ERROR_EMPTY = 10001;

	/** Uploaded data, by "name.type". */
	private static final HashMap<String, byte[]> uploads = new HashMap<String, byte[]>();

	/**
	 * Ends the library's use.
	 * @return 0 on success.
	 */
	public static int QISVFini() {
		return 0;
	}

	/**
	 * Synthesizes a text into mono 16-bit little-endian PCM.
	 * Each character is one tone: "rate" (Hz, default 16000) sets the sample rate, "speed"
	 * (0-100, default 50) the length of a tone, "pitch" (0-100, default 50) and "voice_name" its
	 * frequency, "volume" (0-100, default 50) its loudness; a "background_sound" adds a quiet
	 * second tone. White space is silence.
	 * @param text the text.
	 * @param params "key=value,key=value".
	 * @param info receives the error code, 0 on success.
	 * @return the audio, or null on an error.
	 */
	public static byte[] synthesizeText(String text, String params, MSCSessionInfo info) {
		if (text == null || text.isEmpty()) {
			info.errorcode = ERROR_EMPTY;
			return null;
		}
		ParamStore values = new ParamStore(params);
		int rate = values.getInt("rate", 16000);
		int speed = Math.max(0, Math.min(100, values.getInt("speed", 50)));
		int pitch = Math.max(0, Math.min(100, values.getInt("pitch", 50)));
		int volume = Math.max(0, Math.min(100, values.getInt("volume", 50)));
		String voice = values.getString("voice_name", "");
		boolean background = !values.getString("background_sound", "").isEmpty();

		int samplesPerChar = rate * (60 + 2 * (100 - speed)) / 1000;
		double voiceBase = 150 + Math.abs(voice.hashCode() % 150);
		double amplitude = 26000.0 * volume / 100;

		byte[] pcm = new byte[text.length() * samplesPerChar * 2];
		int pos = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			double frequency = voiceBase * (0.5 + pitch / 100.0) + (c % 32) * 15;
			double loudness = Character.isWhitespace(c) ? 0 : amplitude;
			for (int n = 0; n < samplesPerChar; n++, pos += 2) {
				double t = (double) n / rate;
				double sample = loudness * Math.sin(2 * Math.PI * frequency * t);
				if (background) {
					sample += amplitude / 10 * Math.sin(2 * Math.PI * 110 * (i * samplesPerChar + n) / rate);
				}
				short value = (short) Math.round(sample);
				pcm[pos] = (byte) value;
				pcm[pos + 1] = (byte) (value >> 8);
			}
		}
		info.errorcode = 0;
		return pcm;
	}

	/**
	 * Stores uploaded data under its name and type.
	 * @param name the data's name.
	 * @param type the data's type.
	 * @param data the data.
	 * @param info receives the error code, 0 on success.
	 * @return the id of the stored data (hex CRC-32 of the data, as text), or null on an error.
	 */
	public static synchronized byte[] uploadData(String name, String type, byte[] data, MSCSessionInfo info) {
		if (name == null || name.isEmpty() || data == null || data.length == 0) {
			info.errorcode = ERROR_EMPTY;
			return null;
		}
		uploads.put(name + "." + type, data.clone());

		CRC32 crc = new CRC32();
		crc.update(data);
		info.errorcode = 0;
		return String.format(Locale.ROOT, "%08x", crc.getValue()).getBytes(StandardCharsets.UTF_8);
	}
}
