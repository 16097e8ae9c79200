/*
 * One shared instance records microphone audio into AMR-NB files and plays them back, turning each
 * bare name into voice root + name + ".amr". At most one recorder and one player live at a time,
 * because starting either first releases the previous one. voicePath keeps the last recording's
 * path after stopRecord, so callers can read it once recording ends.
 */
package com.meldelia.wuhujiang.audiorecord;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.meldelia.wuhujiang.DeviceInterface;

import java.io.IOException;

/**
 * Records AMR voice files into the voice folder and plays them; the game names them without ".amr".
 */
public class AudioRecordManager {
	private static final String tag = "AudioRecordManager";
	private static AudioRecordManager instance = null;
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;
	private String voicePath = null;

	public static synchronized AudioRecordManager getInstance() {
		if (instance == null) {
			instance = new AudioRecordManager();
		}
		return instance;
	}

	private static String pathOf(String fileName) {
		return DeviceInterface.getVoicePathRoot() + fileName + ".amr";
	}

	public void recording() {
		// The file is named after the current time in ms; for example, 123456 ms gives 123456.amr.
		startRecord(String.valueOf(System.currentTimeMillis()));
	}

	public void startRecord(String fileName) {
		stopRecord();
		// Set before prepare, so it names the attempted file even when recording fails below.
		voicePath = pathOf(fileName);
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, then the output format, then the encoder and the file
		// before prepare, which is the order used here.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voicePath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			Log.e(tag, "record failed " + voicePath, e);
			// A failed prepare leaves no recorder, so a later stopRecord returns early.
			recorder.release();
			recorder = null;
		}
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void stopRecord() {
		if (recorder == null)
			return;
		recorder.stop();
		recorder.release();
		// Clearing the field makes a second stopRecord a no-op.
		recorder = null;
	}

	/** Whole seconds, 0 when the file can't be read. */
	public int getVoiceDuration(String fileName) {
		// Throwaway player used only to read the length; finally releases it on every path.
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(pathOf(fileName));
			mp.prepare();
			// Integer division truncates: 4200 ms gives 4, and anything under 1000 ms gives 0.
			return mp.getDuration() / 1000;
		} catch (Exception e) {
			Log.e(tag, "no duration for " + fileName, e);
			return 0;
		} finally {
			mp.release();
		}
	}

	/** Plays the file and gives its duration in seconds, 0 when it can't be played. */
	public int playVoice(String fileName) {
		stopPlayVoice();
		player = new MediaPlayer();
		try {
			player.setDataSource(pathOf(fileName));
			player.prepare();
			player.start();
			// The player stays alive while playing; the next playVoice or stopPlayVoice releases
			// it.
			return player.getDuration() / 1000;
		} catch (Exception e) {
			Log.e(tag, "cannot play " + fileName, e);
			// Releases the half-set-up player so the field is null after a failure.
			stopPlayVoice();
			return 0;
		}
	}

	public void stopPlayVoice() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
