/*
 * Exercises the 16-bit sample helpers. A stereo buffer is mixed into an output array at a volume,
 * then VMAudioUtil converts channel counts and moves between times and audio time units at a given
 * sample rate.
 */
package com.syletia.vimomodule.vl_media_framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.syletia.vimoutil.time.CMTime;

import org.junit.Test;

/** Audio mixing arithmetic the mixer and the encoder rest on. */
public class EngineAudioPCMTest {

    @Test
    public void mixingAddsScaledSamplesClampsAndStopsAtTheBufferEnd() {
        // stereo buffer covering ATU 100..103
        VMAudioPCMBuffer pcm = new VMAudioPCMBuffer(0, 2, 100, 3);
        pcm.addData(new short[]{1000, -1000, 30000, 30000, 200, 400}, 3);

        short[] out = {10, 10, 10000, -10000, 0, 0, 7, 7};
        // asks for 4 frames from ATU 101: only 2 lie inside the buffer
        int mixed = pcm.accInterval(out, 101, 4, 0.5f);

        assertEquals(4, mixed);
        // Frames 101 and 102 hold (30000, 30000) and (200, 400). Halved and added, they give 10 +
        // 15000, 10000 + 100 and -10000 + 200. The two output frames past the buffer end stay
        // unchanged, even though 4 is returned.
        assertArrayEquals(new short[]{15010, 15010, 10100, -9800, 0, 0, 7, 7}, out);

        short[] loud = {5000, 0};
        pcm.accInterval(loud, 101, 1, 1.0f);
        // 5000 + 30000 = 35000 is above the 16-bit range, so it is clamped to 32767.
        assertArrayEquals(new short[]{32767, 30000}, loud);

        short[] silent = {1, 1};
        assertEquals(0, pcm.accInterval(silent, 100, 1, 0f));
        assertEquals(0, pcm.accInterval(silent, 200, 1, 1f));
        assertArrayEquals(new short[]{1, 1}, silent);
    }

    @Test
    public void channelConversionAveragesAndSpreads() {
        // one stereo frame: 1000 and -2000
        byte[] stereo = {(byte) 0xE8, 0x03, 0x30, (byte) 0xF8};
        byte[] mono = new byte[2];
        assertEquals(2, VMAudioUtil.convertPCMChannels(mono, 1, stereo, 4, 2));
        // (1000 + -2000) / 2 = -500, read back little-endian from the two mono bytes.
        assertEquals(-500, (short) ((mono[1] << 8) | (mono[0] & 0xFF)));

        byte[] back = new byte[4];
        assertEquals(4, VMAudioUtil.convertPCMChannels(back, 2, mono, 2, 1));
        assertArrayEquals(new byte[]{mono[0], mono[1], mono[0], mono[1]}, back);
    }

    @Test
    public void timeAndAudioUnitsConvertBothWays() {
        assertEquals(22050, VMAudioUtil.CMTimeToATU(CMTime.newWithMilliSeconds(500), 44100));
        assertEquals(24000, VMAudioUtil.usToATU(500_000L, 48000));
        assertEquals(1.5, VMAudioUtil.ATUtoCMTime(72000, 48000).getSeconds(), 1e-6);
    }
}
