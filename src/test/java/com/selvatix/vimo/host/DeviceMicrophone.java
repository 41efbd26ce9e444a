package com.selvatix.vimo.host;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The device's microphone under Robolectric: what Robolectric's AudioRecord reads comes from here,
 * a 440 Hz tone (16-bit stereo PCM at 44.1 kHz) on the device's clock: a read gets the samples due
 * since the first read, or waits a moment for them.
 */
public final class DeviceMicrophone implements ShadowAudioRecord.AudioRecordSource {
    private static final int RATE = 44100;
    private static final int FRAME_BYTES = 4;

    private long startMs = -1;
    private long framesGiven;

    private DeviceMicrophone() {}

    /** Every AudioRecord the program opens from now on reads this microphone. */
    public static DeviceMicrophone install() {
        DeviceMicrophone microphone = new DeviceMicrophone();
        ShadowAudioRecord.setSourceProvider(record -> microphone);
        return microphone;
    }

    public synchronized long bytesGiven() {
        return framesGiven * FRAME_BYTES;
    }

    @Override
    public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        long now = SystemClock.uptimeMillis();
        if (startMs < 0) startMs = now;
        int frames = (int) Math.min(size / FRAME_BYTES, (now - startMs) * RATE / 1000 - framesGiven);
        if (frames <= 0) {
            try {
                wait(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return 0;
        }
        for (int i = 0; i < frames; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (framesGiven + i) / RATE));
            for (int channel = 0; channel < 2; channel++) {
                int at = offset + i * FRAME_BYTES + channel * 2;
                data[at] = (byte) sample;
                data[at + 1] = (byte) (sample >> 8);
            }
        }
        framesGiven += frames;
        return frames * FRAME_BYTES;
    }
}
