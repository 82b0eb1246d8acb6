// Stand-in for the uraroji RecMicToMp3 recorder: no microphone; writes a silent MP3 as long as the recording lasted.
package com.uraroji.garage.android.mp3recvoice;

import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecMicToMp3 {
	/** Sent to the handler when the output file cannot be created. */
	public static final int MSG_ERROR_CREATE_FILE = 3;
	/** Sent to the handler when recording has started. */
	public static final int MSG_RECORDING = 5;
	/** Sent to the handler when the output file cannot be written. */
	public static final int MSG_ERROR_WRITE_FILE = 7;

	/** Length of one MPEG-2.5 layer III frame at 8 kHz, 8 kbit/s, mono, in ms (576 samples). */
	private static final long FRAME_MS = 72;

	private String mFilePath;
	private Handler mHandler;
	private FileOutputStream mOut;
	private long mStartedAt;

	/** The frames written are 8 kHz ones, the rate every caller passes. */
	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	public void setmFilePath(String filePath) {
		mFilePath = filePath;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	/** Opens the output file and tells the handler that recording runs; a second start is ignored. */
	public synchronized void start() {
		if (mOut != null) {
			return;
		}
		File file = new File(mFilePath);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try {
			mOut = new FileOutputStream(file);
		} catch (IOException e) {
			send(MSG_ERROR_CREATE_FILE);
			return;
		}
		mStartedAt = SystemClock.elapsedRealtime();
		send(MSG_RECORDING);
	}

	/**
	 * Ends the recording: one silent frame per whole 72 ms recorded (none for less) is in the file when
	 * this returns. Does nothing when not recording.
	 */
	public synchronized void stop() {
		if (mOut == null) {
			return;
		}
		long frames = (SystemClock.elapsedRealtime() - mStartedAt) / FRAME_MS;
		try {
			byte[] frame = silentFrame();
			for (long i = 0; i < frames; i++) {
				mOut.write(frame);
			}
			mOut.close();
		} catch (IOException e) {
			send(MSG_ERROR_WRITE_FILE);
		} finally {
			mOut = null;
		}
	}

	/** Header 8 kbit/s mono without CRC, then all-zero side info and data: 72 bytes of silence. */
	private byte[] silentFrame() {
		byte[] frame = new byte[72];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xE3; // sync, MPEG-2.5, layer III, no CRC
		frame[2] = (byte) 0x18; // 8 kbit/s, 8000 Hz, no padding
		frame[3] = (byte) 0xC0; // mono
		return frame;
	}

	private void send(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}
}
