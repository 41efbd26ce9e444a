/*
 * Shared encoding constants. The video generator fills its encoder specification from them: AAC
 * audio settings and AVC video settings.
 */
package com.syletia.vimomodule.generator;

import android.media.MediaCodecInfo;

/**
 * 비디오 생성기용 설정상수들
 */
public class VimoVideoConfig
{
    public static final int TIMEOUT_USEC = 10;
    public static final int OUTPUT_AUDIO_CHANNEL_COUNT = 2;

    // audio
    public static final int AUDIO_PCM_FRAME = 1024; // pcm frame 크기
    /**
     * With 2 channels, one PCM frame of 1024 samples takes 1024 × 2 × 2 = 4096 bytes.
     */
    public static final int AUDIO_PCM_BYTE = 2; // 2 bytes (16bits)
    /**
     * Equals 131072 bits per second.
     */
    public static final int OUTPUT_AUDIO_BIT_RATE = 128 * 1024;
    public static final String OUTPUT_AUDIO_MIME_TYPE = "audio/mp4a-latm";
    public static final int OUTPUT_AUDIO_AAC_PROFILE =
            MediaCodecInfo.CodecProfileLevel.AACObjectHE;
    public static final int OUTPUT_AUDIO_SAMPLE_RATE_HZ = 44100;

    // video
    public static final int VIDEO_IFRAME_INTERVAL = 1; // 1 second between I-frames
    public static final int VIDEO_FRAME_RATE = 30;
    public static final String VIDEO_MIME_TYPE = "video/avc";
    /**
     * The three bit-rate tiers work out to 7,000,000, 10,000,000 and 15,000,000 bits per second.
     */
    public static final int VIDEO_BIT_RATE_LOW     = 7000 * 1000;    // 7 Mbps
    public static final int VIDEO_BIT_RATE_MEDIUM     = 10000 * 1000;    // 10 Mbps
    public static final int VIDEO_BIT_RATE_HIGH = 15000 * 1000;    // 15 Mbps
}
