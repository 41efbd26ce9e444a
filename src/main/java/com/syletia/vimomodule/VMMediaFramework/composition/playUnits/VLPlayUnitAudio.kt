package com.syletia.vimomodule.VMMediaFramework.composition.playUnits

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl.VLPlayUnitAudioImpl
import com.syletia.vimoutil.time.CMTime

import java.nio.ByteBuffer

/**
 * Pure delegate: every call forwards to impl, so all state lives in VLPlayUnitAudioImpl.
 */
class VLPlayUnitAudio : VLInterfacePlayUnit,
    VLInterfaceAudioPlayUnit {
    var impl = VLPlayUnitAudioImpl()
    override fun beginConfig() {
        impl.beginConfig()
    }

    override fun commitConfig(): Boolean {
        return impl.commitConfig()
    }

    override fun containsTime(time: CMTime): Boolean {
        return impl.containsTime(time)
    }

    override var mediaItem: VMMediaItem?
        get() = impl.mediaItem
        set(value) {
            impl.mediaItem = value
        }
    override var tag: String
        get() = impl.tag
        set(value) {
            impl.tag = value
        }
    override val isUninitState: Boolean
        get() = impl.isUninitState

    override fun notifyReady() {
        impl.notifyReady()
    }

    override fun invalidate() {
        impl.invalidate()
    }

    override val isReadyState: Boolean
        get() = impl.isReadyState
    override val currentState: Int
        get() = impl.currentState
    override val isErrorState: Boolean
        get() = impl.isErrorState

    override fun reset() {
        impl.reset()
    }

    override fun makeReady() {
        impl.makeReady()
    }

    override fun waitForReady() {
        impl.waitForReady()
    }

    override fun release() {
        impl.release()
        // Drop the item after releasing, so the released impl keeps no reference to it.
        impl.mediaItem = null
    }

    override fun forceReady() {
        impl.forceReady()
    }

    override fun seekToTime(time: CMTime) {
        impl.seekToTime(time)
    }

    override fun bufferToTime(
        targetTime: CMTime,
        callback: VLInterfaceAudioPlayUnit.DataReadyCallback?
    ) {
        // Listeners get this wrapper as playUnit, never the inner impl.
        impl.bufferToTime(
            targetTime,
            object : VLInterfaceAudioPlayUnit.DataReadyCallback {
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
