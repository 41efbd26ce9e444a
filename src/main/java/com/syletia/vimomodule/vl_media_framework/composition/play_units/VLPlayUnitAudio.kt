/*
 * Adapts VLPlayUnitAudioImpl to the play unit interfaces so audio units can be driven like any
 * other unit. Lifecycle calls, state queries and seeking pass straight through, so any call order
 * is whatever the impl enforces. The only extra work is in release, which also clears the media
 * item, and in bufferToTime, which rewraps the data callback.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units

import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitAudioImpl
import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer

/**
 * Pure delegate: every call forwards to impl, so all state lives in VLPlayUnitAudioImpl.
 */
class VLPlayUnitAudio : VLInterfacePlayUnit,
    VLInterfaceAudioPlayUnit {
    /**
     * Public and mutable: assigning a new impl swaps all state at once, because the wrapper keeps
     * none of its own.
     */
    var impl = VLPlayUnitAudioImpl()
    override fun beginConfig() {
        impl.beginConfig()
    }

    /**
     * Returns the impl's verdict unchanged, with no state check here.
     */
    override fun commitConfig(): Boolean {
        return impl.commitConfig()
    }

    override fun beginPreparing() {
        impl.beginPreparing()
    }

    override fun commitPreparing() {
        impl.commitPreparing()
    }

    override fun containsTime(time: CMTime): Boolean {
        return impl.containsTime(time)
    }

    override fun getMediaItem(): VMMediaItem? = impl.mediaItem

    /**
     * Written straight into the impl, so it takes effect at once, unlike VLPlayUnitVideo, which
     * waits for commitConfig.
     */
    override fun setMediaItem(mediaItem: VMMediaItem?) {
        impl.mediaItem = mediaItem
    }

    override fun getTag(): String = impl.tag

    override fun setTag(tag: String) {
        impl.tag = tag
    }

    override fun isUninitState(): Boolean = impl.isUninitState

    override fun isConfiguringState(): Boolean = impl.isConfiguringState

    override fun isPreparingState(): Boolean = impl.isPreparingState

    override fun notifyReady() {
        impl.notifyReady()
    }

    override fun notifyPrepared() {
        impl.notifyPrepared()
    }

    override fun invalidate() {
        impl.invalidate()
    }

    override fun isReadyState(): Boolean = impl.isReadyState

    /**
     * The numeric state is the impl's own and is compared against VLPlayUnitDefs constants by
     * callers.
     */
    override fun getCurrentState(): Int = impl.currentState

    override fun isErrorState(): Boolean = impl.isErrorState

    override fun reset() {
        impl.reset()
    }

    override fun waitForReady() {
        impl.waitForReady()
    }

    override fun waitForPrepare() {
        impl.waitForPrepare()
    }

    override fun release() {
        impl.release()
        // Drop the item after releasing, so the released impl keeps no reference to it.
        impl.mediaItem = null
    }

    override fun moveToStart() {
        impl.moveToStart()
    }

    override fun forceMoveToStart() {
        impl.forceMoveToStart()
    }

    override fun seekToTime(time: CMTime) {
        impl.seekToTime(time)
    }

    /**
     * A fresh anonymous callback is created on each call, so each buffering request reports to the
     * callback given with it.
     */
    override fun bufferToTime(
        targetTime: CMTime,
        callback: VLInterfaceAudioPlayUnit.DataReadyCallback?
    ) {
        // Listeners get this wrapper as playUnit, never the inner impl.
        impl.bufferToTime(
            targetTime,
            object : VLInterfaceAudioPlayUnit.DataReadyCallback {
                // The PCM buffer and display timestamp are forwarded exactly as the impl delivers
                // them.
                override fun onDataReady(
                    playUnit: VLInterfacePlayUnit,
                    pcmBuf: ByteBuffer,
                    displayPTS: Long
                ) {
                    // With a null callback buffering still runs; the buffers are just discarded.
                    callback?.onDataReady(this@VLPlayUnitAudio, pcmBuf, displayPTS)
                }
            })
    }

    override fun debugString(builder: StringBuilder, depth: Int) {
        impl.debugString(builder, depth)
    }
}
