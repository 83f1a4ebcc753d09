/*
 * Holds at most one MediaRecorder or MediaPlayer at a time, with state holding the phase code that
 * PlayerListener lists, and tells the current listener of each change through setState. Every
 * start call runs stop first, so starting a recording ends playback, and starting a clip ends a
 * recording while keeping its file. Playback is prepared asynchronously: onPrepared starts it and
 * moves to state 2, and onCompletion moves to state 3. Callbacks from a player that has since been
 * replaced are ignored by comparing against player. Durations and positions are whole seconds.
 */
package cn.ym.voicefriend.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * The one recorder and player of the app. It records the microphone into a file with MediaRecorder
 * and plays a URL with MediaPlayer, one at a time, and reports its state to one listener (the last
 * one set). Times are in seconds.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	/**
	 * Created lazily by getInstance, under the class lock.
	 */
	private static AudioPlayer instance;

	private PlayerListener listener;
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Kept after stop so the recording can be uploaded; it is deleted by a new recording, a failed
	 * one, cancelRecord and reset.
	 */
	private File recordFile;
	private int state;
	/**
	 * elapsedRealtime, in milliseconds, at the moment the recorder started.
	 */
	private long startTime;
	/**
	 * Seconds of the last finished recording; 0 after a failed stop or a dropped recording.
	 */
	private long duration;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	/** Seconds of the last recording, or of the clip being played. */
	public long getDuration() {
		// While a clip plays or has ended, the player's milliseconds are truncated to seconds; for
		// example, 4500 ms gives 4.
		if (player != null && (state == 2 || state == 3))
			return player.getDuration() / 1000;
		return duration;
	}

	/** Seconds recorded or played so far. */
	public long getElapsedTime() {
		// Example: a recording started at 10000 ms and read at 13700 ms gives 3.
		if (state == 1)
			return (SystemClock.elapsedRealtime() - startTime) / 1000;
		if (state == 2 && player != null)
			return player.getCurrentPosition() / 1000;
		return 0;
	}

	/** The recorder's peak amplitude since the last call, 0..32767. */
	public int getAmplitude() {
		return state == 1 && recorder != null ? recorder.getMaxAmplitude() : 0;
	}

	public File getRecordFile() {
		return recordFile;
	}

	/** Records in the given MediaRecorder output format; the listener becomes this player's. */
	public void startRecord(int outputFormat, PlayerListener listener) {
		stop();
		setListener(listener);
		// The earlier recording's file is removed before a new temp file takes its place.
		deleteFile();
		duration = 0;
		recorder = new MediaRecorder();
		try {
			// The file always ends in .amr, whatever output format is passed.
			recordFile = File.createTempFile("voice", ".amr");
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(outputFormat);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.prepare();
		} catch (IOException | RuntimeException e) {
			// Code 2 covers a failed temp file as well as a failed prepare; the recorder is
			// released, and state stays where stop left it.
			failRecording(2);
			return;
		}
		try {
			recorder.start();
		} catch (RuntimeException e) {
			failRecording(3);
			return;
		}
		// Set only after a successful start, so elapsed time and duration count from the real
		// start.
		startTime = SystemClock.elapsedRealtime();
		setState(1);
	}

	private void failRecording(int code) {
		recorder.release();
		recorder = null;
		deleteFile();
		if (listener != null)
			listener.onRecordFailed(code);
	}

	/** Ends a recording (keeping its file and duration) or a playback; idle does nothing. */
	public void stop() {
		if (state == 1) {
			// The duration is taken before recorder.stop, which throws when nothing valid was
			// captured; in that case the file is kept but the duration is 0.
			duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				duration = 0;
			}
			recorder.release();
			recorder = null;
			setState(0);
		} else {
			stopPlay();
		}
	}

	/** Drops the current recording. */
	public void cancelRecord() {
		stop();
		// stop releases the recorder before its file is deleted.
		deleteFile();
		duration = 0;
	}

	/** After an upload: deletes the record file and goes idle. */
	public void reset() {
		cancelRecord();
		// With the reference dropped, a later deleteFile has nothing to remove.
		recordFile = null;
	}

	private void deleteFile() {
		if (recordFile != null)
			recordFile.delete();
	}

	/** Plays a clip by URL; state 2 once it has started, 3 when it ends. */
	public void play(Context context, String url) {
		stop();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(context, Uri.parse(url));
			// Preparation runs in the background; onPrepared or onError reports how it ends.
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// A bad URL or data source fails at once with code 4; state stays idle, since stop
			// already ran.
			releasePlayer();
			if (listener != null)
				listener.onRecordFailed(4);
		}
	}

	public void stopPlay() {
		if (player == null)
			return;
		if (player.isPlaying())
			player.stop();
		releasePlayer();
		// A player released before it finished preparing (state 0) goes without a state notice.
		if (state == 2 || state == 3)
			setState(0);
	}

	public void seekTo(long seconds) {
		// Only while playing; seconds are converted to milliseconds, so 3 seeks to 3000 ms.
		if (player != null && state == 2)
			player.seekTo((int) (seconds * 1000));
	}

	private void releasePlayer() {
		player.release();
		player = null;
	}

	private void setState(int newState) {
		state = newState;
		if (listener != null)
			listener.onPlayStateChanged(newState);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A player replaced by a newer play call may still report in; only the current one is
		// started.
		if (mp != player)
			return;
		mp.start();
		setState(2);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp == player)
			setState(3);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == player) {
			releasePlayer();
			// Set directly, so the listener learns of the failure only through onRecordFailed(4),
			// not through a state change.
			state = 0;
			if (listener != null)
				listener.onRecordFailed(4);
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
