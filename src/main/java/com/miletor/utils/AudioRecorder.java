/*
 * Records microphone audio as AAC in an MPEG-4 file at the path. Each start builds a new
 * MediaRecorder, which stop ends and releases.
 */
package com.miletor.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into one file.
 */
public class AudioRecorder {

	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String path) {
		this.path = path;
	}

	public void start() throws IOException {
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: source, format, encoder, file, prepare, then start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() {
		recorder.stop();
		recorder.release();
		recorder = null;
	}
}
