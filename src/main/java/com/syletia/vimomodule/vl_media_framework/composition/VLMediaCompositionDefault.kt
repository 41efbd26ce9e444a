/*
 * Combines several media layers into one composition, keeping them in insertion order plus an
 * identifier lookup, and hands each layer proxies that forward surface requests and audio output
 * to the composition's own provider and handler. Seek, update and audio calls fan out to every
 * layer as jobs on a video or audio dispatcher and wait for all of them before returning; video
 * calls then gather each layer's active units into one frame callback. Layers are built with
 * createLayer and tracked with addLayer, and commitUpdate recomputes totalDuration.
 */
package com.syletia.vimomodule.vl_media_framework.composition

import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimomodule.utils.VLDispatcher
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLPlayUnitAudio
import com.syletia.vimoutil.time.CMTime
import java.nio.ByteBuffer

class VLMediaCompositionDefault(
    surfaceProvider: IVLMediaComposition.ISurfaceProvider?,
    outputHandler: IVLMediaComposition.IOutputHandler?,
): IVLMediaComposition {

    /**
     * List order sets the order of per-layer entries in onReadyVideoFrame; two layers sharing an
     * identifier both stay in the list, but only the later one is found by lookup.
     */
    private val layerList = mutableListOf<IVLMediaLayer>()
    private val layerMap = mutableMapOf<String, IVLMediaLayer>()
    /**
     * Remembered so addLayer can apply the current setting to layers added later.
     */
    private var imageCacheEnabled: Boolean = false
    override var currentTime: CMTime = CMTime.kZero()
        set(time) {
            // Clamps to totalDuration: with a total of 10 s, setting 12 s stores 10 s. Before the
            // first commit the total is zero, so every value clamps to zero.
            field = CMTime.min(time, totalDuration).copy()
        }
    override var totalDuration: CMTime = CMTime.kZero()
    override var surfaceProvider: IVLMediaComposition.ISurfaceProvider? = surfaceProvider
        set(value) {
            field = value
        }
    override var outputHandler: IVLMediaComposition.IOutputHandler? = outputHandler
        set(value) {
            field = value
        }

    private val videoWorker = VLDispatcher("comp_video_dispatcher", MAX_LAYER_COUNT)
    private val audioWorker = VLDispatcher("comp_audio_dispatcher", MAX_LAYER_COUNT)

    companion object {
        private const val MAX_LAYER_COUNT = 3
    }

    /**
     * Ignores which layer asks and forwards to whatever surfaceProvider is set at call time,
     * returning null when none is set.
     */
    private val layerSurfaceProvider = object : IVLMediaLayer.ISurfaceProvider {
        override fun allocSurfaceTexture(mediaLayer: IVLMediaLayer): VMSurfaceTexture? {
            return this@VLMediaCompositionDefault.surfaceProvider?.allocSurfaceTexture()
        }

        override fun reclaimSurfaceTexture(
            mediaLayer: IVLMediaLayer,
            surfaceTexture: VMSurfaceTexture?
        ) {
            this@VLMediaCompositionDefault.surfaceProvider?.reclaimSurfaceTexture(surfaceTexture)
        }

    }

    private val layerOutputHandler = object : IVLMediaLayer.IOutputHandler {
        override fun onReadyAudioData(
            mediaLayer: IVLMediaLayer,
            time: CMTime,
            playUnit: VLPlayUnitAudio,
            pcmBuf: ByteBuffer,
            refPTS: Long
        ) {
            this@VLMediaCompositionDefault.outputHandler?.onReadyAudioData(this@VLMediaCompositionDefault, mediaLayer, time, playUnit, pcmBuf, refPTS)
        }
    }

    private fun renderVideoOutput(time: CMTime) {
        val playUnitList = layerList.map { layer ->
            layer.activeVideoUnits(time)
        }
        outputHandler?.onReadyVideoFrame(this, time, playUnitList)
    }

    override fun addLayer(mediaLayer: IVLMediaLayer): IVLMediaLayer {
        layerList.add(mediaLayer)
        layerMap[mediaLayer.identifier] = mediaLayer
        // Only the output handler is set here; the surface provider is attached in createLayer, so
        // layers are expected to come through createLayer first.
        mediaLayer.outputHandler = layerOutputHandler
        mediaLayer.useImageCache(imageCacheEnabled)

        return mediaLayer
    }

    override fun beginUpdate() {
        layerList.forEach { layer ->
            layer.beginUpdate()
        }
    }

    override fun commitUpdate(targetLayer: IVLMediaLayer?): MutableList<IVLMediaLayer.CommitResult> {
        val result = mutableListOf<IVLMediaLayer.CommitResult>()
        // A null target commits every layer; otherwise only the target's result is returned,
        // though the duration below is still recomputed over all layers.
        if (targetLayer == null) {
            layerList.forEach { layer ->
                result.add(layer.commitUpdate())
            }
        } else {
            result.add(targetLayer.commitUpdate())
        }

        // Update Comp total time
        totalDuration = CMTime.kZero()
        // The total is the longest layer: layers of 4 s and 7 s give 7 s, and a current time of 9
        // s is then pulled back to 7 s by the reassignment below.
        layerList.forEach { layer ->
            totalDuration = CMTime.max(totalDuration, layer.totalDuration).copy()
        }

        // Re-apply to clamp the current time to the new total duration
        currentTime = currentTime

        return result
    }

    override fun createLayer(factory: () -> IVLMediaLayer): IVLMediaLayer {
        // The new layer is wired to the composition's proxies but not added, so addLayer must
        // still be called for it to be tracked or updated.
        return factory().let {
            it.surfaceProvider = layerSurfaceProvider
            it.outputHandler = layerOutputHandler
            return@let it
        }
    }

    override fun findLayer(layerID: String): IVLMediaLayer? {
        return layerMap[layerID]
    }

    override fun forceUpdate() {
        beginUpdate()
        commitUpdate(null)
    }

    override fun release() {
        layerList.forEach { layer ->
            layer.release()
        }
        audioWorker.release()
        videoWorker.release()
        layerList.clear()
        layerMap.clear()
    }

    override fun releaseCodecs() {
        layerList.forEach { layer ->
            layer.releaseCodecs()
        }
    }

    override fun removeLayer(layer: IVLMediaLayer?) {
        if (layer == null)
            return
        layerList.remove(layer)
        layerMap.remove(layer.identifier)

        layer.release()
    }

    override fun removeLayer(layerID: String) {
        val layer = layerMap[layerID]
        removeLayer(layer)
    }

    override fun reset() {
        layerList.forEach { layer ->
            layer.reset()
        }
    }

    override fun resetAudioToTime(time: CMTime) {
        // Each layer gets its own job on the audio dispatcher; joining all of them makes this call
        // block until every layer has reset.
        val audioJobs = layerList.map { layer ->
            audioWorker.launch {
                layer.resetAudioToTime(time)
            }
        }
        audioJobs.forEach { job ->
            job.join()
        }
    }

    override fun seekToTime(time: CMTime) {
        // currentTime is clamped, while layers receive the time exactly as passed; the frame below
        // is built at the clamped value.
        currentTime = time

        val videoJobs = layerList.map { layer ->
            videoWorker.launch {
                layer.seekToTime(time)
            }
        }

        videoJobs.forEach { job ->
            job.join()
        }

        renderVideoOutput(currentTime)
    }

    override fun stop() {
        layerList.forEach { layer ->
            layer.stop()
        }
    }

    override fun updateAudioToTime(time: CMTime, playAudio: Boolean, loadInBg: Boolean) {
        val audioJobs = layerList.map { layer ->
            audioWorker.launch {
                layer.updateAudioToTime(time, playAudio, loadInBg)
            }
        }
        audioJobs.forEach { job ->
            job.join()
        }
    }

    override fun updateVideoFrame() {
        renderVideoOutput(currentTime)
    }

    override fun updateVideoToTime(time: CMTime, loadInBg: Boolean) {
        val videoJobs = layerList.map { layer ->
            videoWorker.launch {
                layer.updateVideoToTime(time, loadInBg)
            }
        }
        videoJobs.forEach { job ->
            job.join()
        }

        // Rendered at the given time rather than currentTime, which this method leaves unchanged.
        renderVideoOutput(time)
    }

    override fun useImageCache(useImageCache: Boolean) {
        imageCacheEnabled = useImageCache
        layerList.forEach { layer ->
            layer.useImageCache(useImageCache)
        }
    }
}
