/*
 * Collects device display, codec and audio capability data behind three analyzer interfaces and
 * exposes it as derived properties. setup builds the analyzers from the application's dependency
 * component and runs the display and audio analysis. Codec analysis runs separately through
 * checkMediaCodecCapacity, and isReady turns true only after both calls. Every derived getter
 * reads a lateinit analyzer, so none may be used before setup. isLandscape is set from outside and
 * decides which screen side counts as the width.
 */
package com.selvatix.vimo.manager

import android.content.Context
import com.selvatix.vimo.DeviceManagerComponent
import com.selvatix.vimo.VLLOApplication
import com.syletia.vimomodule.base_definitions.DeviceResolutionSpec
import com.syletia.vimoutil.customer_data.FBCrash
import com.syletia.vimoutil.util.CGSize

object DeviceManager {

    interface IDeviceMetricAnalyzer {
        var screenSizeInPx: CGSize

        var screenSizeInInch: CGSize

        fun analyzeDeviceDisplayMetrics()
    }

    interface IDeviceCodecCapAnalyzer {
        var possibleVideoSpecDsc: List<DeviceResolutionSpec>
        var possibleAuxSpecDsc: List<DeviceResolutionSpec>

        var maxVideoSpec: DeviceResolutionSpec
        val auxVideoSpec: DeviceResolutionSpec
        var maxAuxDecCount: Int

        fun analyzeMediaCodecCapacity()
        fun canConvertVideoToSize(srcPath: String, targetSize: CGSize): Boolean
        /**
         * Default check: a clip fits when the largest video spec can handle its size, so
         * implementers only need to fill maxVideoSpec.
         */
        fun canSupportClipVideo(resolution: CGSize): Boolean {
            return maxVideoSpec.canHandleSize(resolution)
        }
    }

    interface IDeviceAudioAnalyzer {
        var sampleRate: Int
        var bufferSize: Int

        fun analyzeAudioSystem()
    }

    /**
     * Assigned only in setup; reading any of these, or any getter built on them, before setup
     * throws UninitializedPropertyAccessException.
     */
    lateinit var metricAnalyzer: IDeviceMetricAnalyzer
    lateinit var codecAnalyzer: IDeviceCodecCapAnalyzer
    lateinit var audioAnalyzer: IDeviceAudioAnalyzer

    private const val BIG_DEVICE_WIDTH_INCH = 4.0f

    @get:JvmName("screenSizeInInchValue")
    val screenSizeInInch: CGSize
        get() = metricAnalyzer.screenSizeInInch

    @get:JvmName("screenSizeInPxValue")
    val screenSizeInPx: CGSize
        get() = metricAnalyzer.screenSizeInPx

    /**
     * Set true right after each matching analyze call returns, so a throwing analysis leaves its
     * flag false.
     */
    private var metricAnalyzed = false
    private var codecAnalyzed = false
    private var audioAnalyzed = false

    @get:JvmName("isLandscapeValue")
    var isLandscape = false

    val possibleVideoSpecDsc get() = codecAnalyzer.possibleVideoSpecDsc
    val possibleAuxSpecDsc get() = codecAnalyzer.possibleAuxSpecDsc
    @get:JvmName("maxVideoSpecValue")
    val maxVideoSpec get() = codecAnalyzer.maxVideoSpec
    val auxVideoSpec get() = codecAnalyzer.auxVideoSpec

    /**
     * Needs at least two auxiliary decoders, so a maxAuxDecCount of 0 or 1 reports no aux layer
     * support.
     */
    val canSupportAuxLayer get() = maxAuxDecCount >= 2
    val maxAuxDecCount get() = codecAnalyzer.maxAuxDecCount

    /**
     * With minSide 2.7 and maxSide 5.9 inches, portrait gives a width of 2.7 and landscape gives
     * 5.9.
     */
    val screenWidthInInch get() = if (isLandscape) screenMaxSideInInch else screenMinSideInInch

    @get:JvmName("screenWidthInPxValue")
    val screenWidthInPx get() = if (isLandscape) screenMaxSideInPx else screenMinSideInPx

    @get:JvmName("isBigScreenDeviceValue")
    val isBigScreenDevice get() = screenWidthInInch >= BIG_DEVICE_WIDTH_INCH

    val screenMaxSideInInch get() = metricAnalyzer.screenSizeInInch.maxSide
    @get:JvmName("screenMinSideInInchValue")
    val screenMinSideInInch get() = metricAnalyzer.screenSizeInInch.minSide

    val screenMaxSideInPx get() = metricAnalyzer.screenSizeInPx.maxSide
    @get:JvmName("screenMinSideInPxValue")
    val screenMinSideInPx get() = metricAnalyzer.screenSizeInPx.minSide

    // Callers written against the Java form of this manager call the getters as functions, and
    // old Java reaches the object through shared().
    @JvmStatic
    fun shared(): DeviceManager = this
    fun isBigScreenDevice(): Boolean = isBigScreenDevice
    fun isLandscape(): Boolean = isLandscape
    fun getMaxVideoSpec(): DeviceResolutionSpec = maxVideoSpec
    fun getScreenSizeInInch(): CGSize = screenSizeInInch
    fun getScreenSizeInPx(): CGSize = screenSizeInPx
    fun getScreenWidthInPx(): Float = screenWidthInPx
    fun getScreenMinSideInInch(): Float = screenMinSideInInch
    fun getScreenMinSideInPx(): Float = screenMinSideInPx

    val audioSampleRate get() = audioAnalyzer.sampleRate
    val audioBufferSize get() = audioAnalyzer.bufferSize

    /**
     * setup alone leaves this false; checkMediaCodecCapacity must also have run.
     */
    val isReady: Boolean get() = metricAnalyzed && codecAnalyzed && audioAnalyzed

    /**
     * Codec analysis is left out here and must be started with checkMediaCodecCapacity. Calling
     * setup again replaces all three analyzers, so earlier codec results are lost while
     * codecAnalyzed stays true.
     */
    fun setup(context: Context) {
        FBCrash.log("DeviceManager::setup()")

        val deviceManagerComponent = VLLOApplication.appComponent.deviceManagerComp().create()

        metricAnalyzer = deviceManagerComponent.createMetricAnalyzer()
        codecAnalyzer = deviceManagerComponent.createCodecAnalyzer()
        audioAnalyzer = deviceManagerComponent.createAudioAnalyzer()

        metricAnalyzer.analyzeDeviceDisplayMetrics()
        metricAnalyzed = true

        audioAnalyzer.analyzeAudioSystem()
        audioAnalyzed = true
    }

    fun checkMediaCodecCapacity() {
        codecAnalyzer.analyzeMediaCodecCapacity()
        codecAnalyzed = true
    }

    fun canConvertVideoToSize(srcPath: String, targetSize: CGSize): Boolean =
            codecAnalyzer.canConvertVideoToSize(srcPath, targetSize)

    fun canSupportClipVideo(resolution: CGSize): Boolean =
            codecAnalyzer.canSupportClipVideo(resolution)

}
