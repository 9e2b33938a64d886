package com.welritia.rythmmaster.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Classe responsable de mesurer l'amplitude sonore mesurée par le microphone du
 * mobile.
 */
public class MicrophoneLevelMeter {
	private MediaRecorder recorder = null;

	public void start() {
		// A second start call keeps the first recorder. Failures in prepare or start are
		// swallowed, and the recorder is released and cleared.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Output goes to /dev/null: the recording is only used to read amplitude, and nothing
			// is stored.
			recorder.setOutputFile("/dev/null");
			try {
				recorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				recorder.start();
			} catch (Exception e) {
				// Libère l'enregistreur qui n'a pas pu démarrer.
				recorder.release();
				recorder = null;
			}
		}
	}

	public void stop() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	public double getAmplitude() {
		if (recorder != null) {
			// getMaxAmplitude returns the peak since the previous call. 0 is returned before start
			// or after stop.
			return (recorder.getMaxAmplitude());
		}

		else
			return 0;
	}
}
