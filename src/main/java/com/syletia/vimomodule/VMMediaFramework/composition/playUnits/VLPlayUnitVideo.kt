package com.syletia.vimomodule.VMMediaFramework.composition.playUnits

import android.graphics.Bitmap

import com.selvatix.vimo.utils.caches.LRUCache
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl.VLPlayUnitBlankImpl
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl.VLPlayUnitGIFImpl
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl.VLPlayUnitImageImpl
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl.VLPlayUnitImpl
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.impl.VLPlayUnitVideoImpl
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimoutil.time.CMTime

import java.util.concurrent.Semaphore

/**
 * Holds one implementation chosen by media sub type; commitConfig rebuilds it every time.
 */
class VLPlayUnitVideo : VLInterfacePlayUnit,
    VLInterfaceVideoPlayUnit {
    /**
     * Starts with zero permits, so waitForReady blocks until notifyReady releases one.
     */
    var mConfigureSema: Semaphore = Semaphore(0)

    private var state: Int = 0
    private var bitmapCache: LRUCache<String, Bitmap>? = null

    var impl: VLPlayUnitImpl? = null
    private var mSurfaceTexture: VMSurfaceTexture? = null
    private var _mediaItem: VMMediaItem? = null

    private fun prepareImpl() {
        // Free the previous impl before building a new one.
        impl?.release()
        impl = null

        if (_mediaItem != null) {
            // pick the implementation matching the media item's sub type
            impl = when (_mediaItem?.mSubType) {
                1 -> VLPlayUnitVideoImpl()
                2 -> VLPlayUnitImageImpl()
                3 -> VLPlayUnitGIFImpl()
                4 -> VLPlayUnitBlankImpl()
                else -> null
            }
            // Settings stored before the commit are replayed into the new impl.
            impl?.mediaItem = _mediaItem
            (impl as VLInterfaceVideoPlayUnit?)?.surfaceTexture = mSurfaceTexture
            (impl as VLInterfaceVideoPlayUnit?)?.setImageCache(bitmapCache)
        }
    }

    override fun beginConfig() {
        state = VLPlayUnitDefs.STATE_CONFIGURING
    }

    override fun commitConfig(): Boolean {
        // After a commit the state is no longer configuring, so each commit needs its own
        // beginConfig.
        if (state != VLPlayUnitDefs.STATE_CONFIGURING) return false

        // mediaItem changes only take effect here.
        prepareImpl()
        impl!!.beginConfig()
        val result = impl!!.commitConfig()
        // Adopt the impl's state, so a failed commit can end in the error state rather than
        // staying in configuring.
        state = impl!!.currentState

        return result
    }

    override fun containsTime(time: CMTime): Boolean {
        if (_mediaItem != null) {
            return _mediaItem!!.displayTimeRange.containsTime(time)
        }
        return false
    }

    override fun debugString(builder: StringBuilder, depth: Int) {
        if (impl != null) {
            impl!!.debugString(builder, depth)
        }
    }

    override fun forceReady() {
        // Forwarded only once configuration has reached ready.
        if (isReadyState) impl?.forceReady()
    }

    override var mediaItem: VMMediaItem?
        get() = _mediaItem
        set(value) {
            // Stored only; the impl picks it up at the next commitConfig.
            _mediaItem = value
        }

    override var surfaceTexture: VMSurfaceTexture?
        get() = mSurfaceTexture
        set(value) {
            mSurfaceTexture = value

            (impl as VLInterfaceVideoPlayUnit?)?.surfaceTexture = value
        }
    override val currentState: Int
        get() = state
    override var tag: String
        get() = impl?.tag ?: ""
        set(value) {
            if (impl != null) impl!!.tag = value
        }
    override val isErrorState: Boolean
        get() = state == VLPlayUnitDefs.STATE_ERROR
    override val isUninitState: Boolean
        get() = state == VLPlayUnitDefs.STATE_UNINIT
    override val isReadyState: Boolean
        get() = state == VLPlayUnitDefs.STATE_READY

    override fun notifyReady() {
        mConfigureSema.release()
    }

    override fun invalidate() {
        state = VLPlayUnitDefs.STATE_UNINIT

        // Discard pending permits so the next waitForReady waits for a fresh notifyReady.
        mConfigureSema.drainPermits()
        if (impl != null) impl!!.invalidate()
    }

    override fun reset() {
        state = VLPlayUnitDefs.STATE_UNINIT
        if (impl != null) impl!!.reset()
    }

    override fun makeReady() {
        if (isReadyState && impl != null
        ) impl!!.makeReady()
    }

    override fun waitForReady() {
        // Thread interrupts do not end this wait.
        mConfigureSema.acquireUninterruptibly()
    }

    override fun release() {
        state = VLPlayUnitDefs.STATE_UNINIT

        if (impl != null) {
            impl!!.release()
            impl = null
        }

        // Everything is cleared, so a later commit needs a new media item.
        _mediaItem = null
        mSurfaceTexture = null
        bitmapCache = null
    }

    override fun seekToTime(targetTime: CMTime) {
        if (impl != null) impl!!.seekToTime(targetTime)
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
        bitmapCache = cache
        if (impl != null) (impl as VLInterfaceVideoPlayUnit).setImageCache(cache)
    }
}
