/*
 * Shared constants for the waveform code: the 25 ms measure unit as int and CMTime, the smallest
 * level size postProcess builds, and the 7-bit sample scale of 128.
 */
package com.selvatix.vimo.utils.audio_waveform;

import com.syletia.vimoutil.time.CMTime;

public class AudioWaveformDefs
{
    static public final int MIN_SAMPLE_COUNT = 200;
    static public final int MIN_LEVEL_SAMPLES = 10;

    static public final int MEASURE_TIME_UNIT_MS = 25;
    static public final CMTime MEASURE_TIME_UNIT = CMTime.newWithSeconds((double) MEASURE_TIME_UNIT_MS / 1000, 1000000L);

    static public final int SAMPLE_BIT_COUNT = 7;
    static public final float MAX_SAMPLE_VALUE = (1 << (SAMPLE_BIT_COUNT));
}
