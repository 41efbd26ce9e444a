package com.syletia.vimomodule.vl_media_framework;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.syletia.vimoutil.time.CMTime;

public class VMAudioUtil {

    /**
     * Example: 44100 ATU at rate 44100 gives 1 s, stored with a timescale of 10^9.
     */
    public static CMTime ATUtoCMTime(int ATU, int rate) {
        return CMTime.NewWithSeconds(ATU / (float) rate, 1000L * 1000 * 1000);
    }

    /**
     * Rounds to the nearest unit: 0.5 s at 44100 gives 22050.
     */
    public static int CMTimeToATU(CMTime time, int rate) {
        return Math.round((float) time.getSeconds() * rate);
    }

    /**
     * Converts interleaved little-endian 16-bit PCM between channel counts. Each input frame is
     * averaged and that value goes to every output channel. Returns bytes written, or -1 for bad
     * arguments. A partial frame at the end is dropped: 10 bytes of stereo input give 2 frames.
     */
    public static int convertPCMChannels(byte[] outBuffer, int outChannelCount, byte[] inBuffer, int inputBufferLength, int inChannelCount) {
        if (outBuffer == null || inBuffer == null || inChannelCount <= 0 || outChannelCount <= 0 || inputBufferLength <= 0) {
            return -1;
        }

        // Equal channel counts copy the bytes unchanged.
        if (inChannelCount == outChannelCount) {
            System.arraycopy(inBuffer, 0, outBuffer, 0, inputBufferLength);
            return inputBufferLength;
        }

        int i, j, inIdx, outIdx, inLoopCount, sum;
        final int bytesPerSample = 2;
        final int inStride = bytesPerSample * inChannelCount;
        inLoopCount = (inputBufferLength / inStride) * inStride;

        outIdx = 0;

        // Stereo to mono averages left and right: 1000 and -2000 give -500.
        if (outChannelCount == 1 && inChannelCount == 2) {
            for (i = 0; i < inLoopCount; i += inStride) {
                sum = (inBuffer[i + 1] << 8) | (inBuffer[i + 0] & 0xFF);
                sum += (inBuffer[i + 3] << 8) | (inBuffer[i + 2] & 0xFF);

                // Integer division truncates toward zero.
                sum /= inChannelCount;

                outBuffer[outIdx++] = (byte) (sum & 0xFF);
                outBuffer[outIdx++] = (byte) ((sum >> 8) & 0xFF);
            }
        } else {
            for (i = 0; i < inLoopCount; i += inStride) {
                sum = 0;
                for (j = 0; j < inChannelCount; j++) {
                    inIdx = i + j * bytesPerSample;
                    sum += (inBuffer[inIdx] & 0xFF) | (inBuffer[inIdx + 1] << 8);
                }
                sum /= inChannelCount;

                for (j = 0; j < outChannelCount; j++) {
                    outBuffer[outIdx++] = (byte) (sum & 0xFF);
                    outBuffer[outIdx++] = (byte) ((sum >> 8) & 0xFF);
                }
            }
        }

        return outIdx;
    }

    public static AudioTrack createAudioTrack(MediaFormat format, int bufferingScale) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        return createAudioTrack(sampleRate, channelCount, bufferingScale);
    }

    public static AudioTrack createAudioTrack(int sampleRate, int channelCount, int bufferingScale) {
        // More than two channels still play as stereo.
        int channelConfig = channelCount > 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;

        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // A scale of 0 or less counts as 1.
        minBufferSize *= Math.max(bufferingScale, 1);

        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);

        audioTrack.setPlaybackRate(sampleRate);

        return audioTrack;
    }

    public static AudioTrack createAudioTrack(int sampleRate, int channelCount) {
        return createAudioTrack(sampleRate, channelCount, 1);
    }

    /**
     * Stops the track without playing out what is queued, then frees it.
     */
    public static void destroyAudioTrack(AudioTrack audioTrack) {
        if (audioTrack == null) return;
        stopAudioTrackImmediately(audioTrack);
        audioTrack.release();
    }

    /**
     * Pause then flush drops queued audio instead of playing it out. Null or uninitialized tracks
     * are skipped.
     */
    public static void stopAudioTrackImmediately(AudioTrack audioTrack) {
        if (audioTrack == null) return;
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) return;

        try {
            audioTrack.pause();
            audioTrack.flush();
        } catch (Exception e) {
            // may throw IllegalStateException
            e.printStackTrace();
        }
    }


    /**
     * 500000 µs at 48000 gives 24000.
     */
    public static int usToATU(long presentationTimeUS, int rate) {
        return Math.round(presentationTimeUS / (1000f * 1000) * rate);
    }


}
