/*
 * Shadows MediaRecorder so that a recording leaves a real file at the output path. start() stamps
 * the time and writes the header, replacing any earlier file. stop() then appends zero-filled
 * frames sized by the time since that stamp, so stop() relies on start() having run first.
 */
package cn.ym.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Host shadow: the device's microphone. As a recorder on a device does, it writes an AMR-NB file into the
 * output path: the header on start, and on stop one 20 ms frame (mode 7: 0x3C and 31 bytes) per 20 ms held.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    /**
     * Elapsed-realtime stamp set by start(); stop() measures the recording against it.
     */
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.elapsedRealtime();
        write(false, "#!AMR\n".getBytes());
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // Counts only whole 20 ms periods: holding 1000 ms gives 50 frames of 32 bytes, 1600 bytes
        // in all, while 39 ms gives a single frame.
        byte[] frames = new byte[(int) ((SystemClock.elapsedRealtime() - started) / 20) * 32];
        for (int i = 0; i < frames.length; i += 32) {
            frames[i] = 0x3C;
        }
        write(true, frames);
    }

    private void write(boolean append, byte[] bytes) {
        // The start call truncates and the stop call appends, so a reused path holds only the
        // latest recording.
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the recording", e);
        }
    }
}
