package com.selvatix.vimo.manager

import android.content.Context
import android.media.AudioManager

/**
 * Reads the output sample rate and buffer size the device's audio system prefers.
 */
class DeviceAudioAnalyzerDefault(val context: Context) : DeviceManager.IDeviceAudioAnalyzer {
    /**
     * These defaults hold until analyzeAudioSystem runs, and stay when the device reports nothing.
     */
    override var sampleRate: Int = 44100
    override var bufferSize: Int = 256

    override fun analyzeAudioSystem() {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        am.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull()?.let { sampleRate = it }
        am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)?.toIntOrNull()?.let { bufferSize = it }
    }
}
