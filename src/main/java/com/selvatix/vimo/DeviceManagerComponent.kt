package com.selvatix.vimo

import com.selvatix.vimo.manager.DeviceManager
import dagger.Subcomponent

/**
 * Hands DeviceManager its analyzers. Each create() gives a fresh set, built with the application
 * context of the parent graph.
 */
@Subcomponent(modules = [ModuleDeviceManager::class])
interface DeviceManagerComponent {

    @Subcomponent.Factory
    interface Factory {
        fun create(): DeviceManagerComponent
    }

    fun createMetricAnalyzer(): DeviceManager.IDeviceMetricAnalyzer

    fun createCodecAnalyzer(): DeviceManager.IDeviceCodecCapAnalyzer

    fun createAudioAnalyzer(): DeviceManager.IDeviceAudioAnalyzer
}
