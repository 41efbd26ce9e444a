/*
 * Static factories for MediaCodec instances: a decoder configured from a given format and optional
 * output surface, a video encoder fed through an input surface, and an audio encoder. Each method
 * creates the codec and configures it. If configure fails, the codec is released before the
 * exception is rethrown to the outer catch. Every failure prints the stack trace and returns null,
 * so callers must check the result.
 */
package com.syletia.vimomodule.VMMediaFramework;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

public class VMMediaBase {
    public static MediaCodec createDecoder(String mime, MediaFormat format, Surface surface) {
        try {
            MediaCodec decoder = MediaCodec.createDecoderByType(mime);
            try {
                // This writes into the caller's format object, so the key stays set after the call
                // returns.
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                decoder.configure(format, surface, null, 0);
            } catch (RuntimeException ce) {
                decoder.release();
                throw ce;
            }

            return decoder;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static MediaCodec createVideoEncoder(String mime, int frameWidth, int frameHeight, int frameRate, int iFrameInterval) {
        try {
            MediaFormat outputFormat = MediaFormat.createVideoFormat(mime, frameWidth, frameHeight);

            // The surface color format means frames arrive through an input surface from
            // createInputSurface, not through input buffers.
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // About 0.15 bits per pixel per frame, computed in float: 1280x720 at 30 fps gives
            // 4,147,200.
            int bitRate = (int)((float) frameWidth * frameHeight * frameRate * 0.15f);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            MediaCodec videoEncoder = MediaCodec.createEncoderByType(mime);
            try {
                videoEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (RuntimeException ce) {
                videoEncoder.release();
                throw ce;
            }

            return videoEncoder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MediaCodec createAudioEncoder(String mime, int sampleRate, int channelCount, int frameRate, int bitRate) {
        try {

            MediaFormat outputFormat = MediaFormat.createAudioFormat(mime, sampleRate, channelCount);

            // Bytes of 16-bit PCM per frame interval, then doubled: stereo at 44100 Hz and
            // frameRate 50 gives 2*2*44100/50 = 3528, then 7056. A frameRate of 0 throws
            // ArithmeticException, and the outer catch turns it into null.
            int maxIS = channelCount * 2 * sampleRate / frameRate;
            maxIS *= 2;

            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxIS);

            MediaCodec audioEncoder = MediaCodec.createEncoderByType(mime);
            try {
                audioEncoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (RuntimeException ce) {
                audioEncoder.release();
                throw ce;
            }

            return audioEncoder;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
