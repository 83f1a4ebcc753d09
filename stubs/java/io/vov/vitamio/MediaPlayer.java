/*
 * Stand-in for the Vitamio video player (io.vov.vitamio.MediaPlayer). The real library ships only Arm
 * Android native decoders, which cannot run on the JVM host. This plays nothing: it keeps the data source,
 * reports a fixed video size and "prepared" on the main looper, and reports "playing" through onInfo once
 * started. Only the members the room screen calls.
 */
package io.vov.vitamio;

import java.io.IOException;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	private static final int MEDIA_INFO_PLAYING = 3;

	public interface OnInfoListener { boolean onInfo(MediaPlayer mp, int what, int extra); }
	public interface OnBufferingUpdateListener { void onBufferingUpdate(MediaPlayer mp, int percent); }
	public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }
	public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }
	public interface OnVideoSizeChangedListener { void onVideoSizeChanged(MediaPlayer mp, int width, int height); }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String path;
	private boolean playing, released;
	private OnInfoListener onInfo;
	private OnBufferingUpdateListener onBuffering;
	private OnCompletionListener onCompletion;
	private OnPreparedListener onPrepared;
	private OnVideoSizeChangedListener onSize;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		if (path == null || path.trim().length() == 0)
			throw new IOException("empty data source");
		this.path = path;
	}

	/**
	 * Ignored in this stub, unlike Vitamio, which renders the decoded video onto the given holder.
	 */
	public void setDisplay(SurfaceHolder holder) {
	}

	/**
	 * Ignored here, while Vitamio uses it to size its network buffer.
	 */
	public void setBufferSize(long size) {
	}

	public void setScreenOnWhilePlaying(boolean on) {
	}

	public void prepareAsync() {
		if (path == null)
			throw new IllegalStateException("no data source");
		handler.post(new Runnable() {
			public void run() {
				if (released) return;
				// The size is always 320 by 240 here, where Vitamio reports the video's own
				// dimensions.
				if (onSize != null) onSize.onVideoSizeChanged(MediaPlayer.this, 320, 240);
				if (onPrepared != null) onPrepared.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void start() {
		if (released) throw new IllegalStateException("released");
		playing = true;
		handler.post(new Runnable() {
			public void run() {
				if (!released && onInfo != null) onInfo.onInfo(MediaPlayer.this, MEDIA_INFO_PLAYING, 0);
			}
		});
	}

	public boolean isPlaying() {
		return playing;
	}

	public void release() {
		playing = false;
		released = true;
		onInfo = null; onBuffering = null; onCompletion = null; onPrepared = null; onSize = null;
	}

	/** Test hook: the stream ended (the source stopped sending). */
	public void completeForTest() {
		playing = false;
		if (onCompletion != null) onCompletion.onCompletion(this);
	}

	/** Test hook: report buffering start (701) or end (702) or another info code. */
	public void infoForTest(int what) {
		if (onInfo != null) onInfo.onInfo(this, what, 0);
	}

	public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { onBuffering = l; }
	public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
	public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { onSize = l; }
}
