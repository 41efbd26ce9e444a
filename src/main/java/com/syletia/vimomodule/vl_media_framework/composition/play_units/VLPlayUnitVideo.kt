/*
 * Wraps a concrete play unit, chosen by the media item's sub type, and forwards lifecycle calls to
 * it. The tag, surface texture and image cache are stored here and copied into the inner unit both
 * when it is created and whenever they change. As a result, they may be set before or after
 * configuration. commitConfig builds and configures the inner unit and then adopts its state. One
 * semaphore backs both the ready and prepared waits.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units

import android.graphics.Bitmap

import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitBlankImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitGIFImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitImageImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitImpl
import com.syletia.vimomodule.vl_media_framework.composition.play_units.impl.VLPlayUnitVideoImpl
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture
import com.syletia.vimoutil.data_collection.LRUCache
import com.syletia.vimoutil.time.CMTime

import java.util.concurrent.Semaphore

class VLPlayUnitVideo : VLInterfacePlayUnit,
    VLInterfaceVideoPlayUnit {
    /**
     * Starts with zero permits, so waitForReady blocks until notifyReady releases one.
     * notifyPrepared and waitForPrepare share it, as in VLPlayUnitImpl.
     */
    var mConfigureSema: Semaphore = Semaphore(0)

    /**
     * Holds a VLPlayUnitDefs state code. It starts at 0, the uninitialised value, and after
     * commitConfig it is copied from the inner unit.
     */
    private var state: Int = 0
    private var bitmapCache: LRUCache<String, Bitmap>? = null

    /**
     * Stays null before configuration, after release, or when the sub type matched no case.
     */
    var impl: VLPlayUnitImpl? = null
    private var mSurfaceTexture: VMSurfaceTexture? = null
    private var _mediaItem: VMMediaItem? = null
    private var mTag: String = ""

    /**
     * Releases any previous inner unit first, so each commit gets a fresh instance. With no media
     * item, impl stays null.
     */
    private fun prepareImpl() {
        impl?.release()
        impl = null

        if (_mediaItem != null) {
            // pick the implementation matching the media item's sub type
            impl = when (_mediaItem?.mSubType) {
                // Any sub type other than 1 to 4 leaves impl null, and commitConfig turns that
                // into the error state.
                1 -> VLPlayUnitVideoImpl()
                2 -> VLPlayUnitImageImpl()
                3 -> VLPlayUnitGIFImpl()
                4 -> VLPlayUnitBlankImpl()
                else -> null
            }
            // Copies the stored settings into the new instance, since they may have been set
            // before it existed.
            impl?.mediaItem = _mediaItem
            impl?.tag = mTag
            (impl as VLInterfaceVideoPlayUnit?)?.surfaceTexture = mSurfaceTexture
            (impl as VLInterfaceVideoPlayUnit?)?.setImageCache(bitmapCache)
        }
    }

    override fun beginConfig() {
        state = VLPlayUnitDefs.STATE_CONFIGURING
    }

    override fun commitConfig(): Boolean {
        // Commit needs a preceding beginConfig. A second commit returns false once state has left
        // the configuring value.
        if (state != VLPlayUnitDefs.STATE_CONFIGURING) return false

        prepareImpl()
        if (impl == null) {
            state = VLPlayUnitDefs.STATE_ERROR
            return false
        }
        // The inner unit runs its own begin and commit pair. Its resulting state, whether ready,
        // error or other, becomes this wrapper's state.
        impl!!.beginConfig()
        val result = impl!!.commitConfig()
        state = impl!!.currentState

        return result
    }

    override fun beginPreparing() {
        state = VLPlayUnitDefs.STATE_PREPARING
        impl?.beginPreparing()
    }

    override fun commitPreparing() {
        state = VLPlayUnitDefs.STATE_READY
        impl?.commitPreparing()
    }

    override fun containsTime(time: CMTime): Boolean {
        if (_mediaItem != null) {
            // Throws if the item has no displayTimeRange. With no item at all, the answer is
            // false.
            return _mediaItem!!.displayTimeRange!!.containsTime(time)
        }
        return false
    }

    /**
     * Writes nothing while no inner unit exists.
     */
    override fun debugString(builder: StringBuilder, depth: Int) {
        if (impl != null) {
            impl!!.debugString(builder, depth)
        }
    }

    override fun getMediaItem(): VMMediaItem? = _mediaItem

    override fun setMediaItem(mediaItem: VMMediaItem?) {
        _mediaItem = mediaItem
    }

    override fun getSurfaceTexture(): VMSurfaceTexture? = mSurfaceTexture

    override fun setSurfaceTexture(surfaceTexture: VMSurfaceTexture?) {
        // Kept for any future inner unit and also forwarded to the current one.
        mSurfaceTexture = surfaceTexture

        (impl as VLInterfaceVideoPlayUnit?)?.surfaceTexture = surfaceTexture
    }

    override fun getImageCache(): LRUCache<String, Bitmap>? = bitmapCache

    override fun getCurrentState(): Int = state

    override fun getTag(): String = mTag

    override fun setTag(tag: String) {
        mTag = tag
        impl?.tag = tag
    }

    override fun isErrorState(): Boolean = state == VLPlayUnitDefs.STATE_ERROR

    override fun isUninitState(): Boolean = state == VLPlayUnitDefs.STATE_UNINIT

    override fun isConfiguringState(): Boolean = state == VLPlayUnitDefs.STATE_CONFIGURING

    override fun isPreparingState(): Boolean = state == VLPlayUnitDefs.STATE_PREPARING

    override fun isReadyState(): Boolean = state == VLPlayUnitDefs.STATE_READY

    /**
     * Both notify methods release the same semaphore, so one permit can satisfy either
     * waitForReady or waitForPrepare.
     */
    override fun notifyReady() {
        mConfigureSema.release()
    }

    override fun notifyPrepared() {
        mConfigureSema.release()
    }

    override fun invalidate() {
        state = VLPlayUnitDefs.STATE_UNINIT

        // Drops permits left by earlier notifications, so the next wait blocks until a fresh
        // notify.
        mConfigureSema.drainPermits()
        if (impl != null) impl!!.invalidate()
    }

    /**
     * Unlike invalidate, this leaves semaphore permits in place.
     */
    override fun reset() {
        state = VLPlayUnitDefs.STATE_UNINIT
        if (impl != null) impl!!.reset()
    }

    override fun moveToStart() {
        // Does nothing unless the unit is ready and has an inner unit.
        if (isReadyState && impl != null) impl!!.moveToStart()
    }

    override fun forceMoveToStart() {
        if (isReadyState && impl != null) impl!!.forceMoveToStart()
    }

    override fun waitForReady() {
        // Ignores interrupts. Each call consumes one permit.
        mConfigureSema.acquireUninterruptibly()
    }

    override fun waitForPrepare() {
        mConfigureSema.acquireUninterruptibly()
    }

    override fun release() {
        // Clears the inner unit and every stored reference except the tag and semaphore, so the
        // unit can take a new item and be configured again.
        state = VLPlayUnitDefs.STATE_UNINIT

        if (impl != null) {
            impl!!.release()
            impl = null
        }

        _mediaItem = null
        mSurfaceTexture = null
        bitmapCache = null
    }

    override fun seekToTime(targetTime: CMTime) {
        // The seek is dropped when no inner unit exists.
        if (impl != null) impl!!.seekToTime(targetTime)
    }

    override fun setImageCache(cache: LRUCache<String, Bitmap>?) {
        bitmapCache = cache
        // The cast requires the current inner unit to implement VLInterfaceVideoPlayUnit.
        if (impl != null) (impl as VLInterfaceVideoPlayUnit).setImageCache(cache)
    }
}
