/*
 * Binds each analyzer interface of DeviceManager to its default implementation. Each one gets the
 * Context that was bound when ApplicationComponent was created.
 */
package com.selvatix.vimo

import android.content.Context
import com.selvatix.vimo.manager.DeviceAudioAnalyzerDefault
import com.selvatix.vimo.manager.DeviceCodecCapacityAnalyzerDefault
import com.selvatix.vimo.manager.DeviceManager
import com.selvatix.vimo.manager.DeviceMetricAnalyzerDefault
import dagger.Module
import dagger.Provides

/**
 * Supplies the device analyzers that DeviceManager.setup installs.
 */
@Module
class ModuleDeviceManager {

    /**
     * There is no scope annotation, so each request, including one from each new
     * DeviceManagerComponent, constructs a new analyzer.
     */
    @Provides
    fun provideDeviceMetricAnalyzer(context: Context): DeviceManager.IDeviceMetricAnalyzer =
        DeviceMetricAnalyzerDefault(context)

    @Provides
    fun provideDeviceCodecAnalyzer(context: Context): DeviceManager.IDeviceCodecCapAnalyzer =
        DeviceCodecCapacityAnalyzerDefault(context)

    @Provides
    fun provideDeviceAudioAnalyzer(context: Context): DeviceManager.IDeviceAudioAnalyzer =
        DeviceAudioAnalyzerDefault(context)

}
