/*
 * The callbacks through which AudioPlayer reports its state codes and failure codes to the single
 * listener it holds.
 */
package cn.ym.voicefriend.audio;

/**
 * Listener of the shared AudioPlayer. States: 0 idle, 1 recording, 2 playing, 3 playback finished.
 * Failure codes: 2 the recorder cannot be prepared, 3 it cannot start, 4 the clip cannot be loaded.
 */
public interface PlayerListener {
	void onPlayStateChanged(int state);

	void onRecordFailed(int code);
}
