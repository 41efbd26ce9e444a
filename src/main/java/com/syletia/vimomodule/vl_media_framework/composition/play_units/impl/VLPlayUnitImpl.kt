/*
 * Base play unit that holds a tag, a media item, a current time and an integer state. A unit is
 * configured in two steps: beginConfig enters CONFIG, then commitConfig runs resetInternal and
 * configureInternal and ends in READY or ERROR. Subclasses add their own work through these hooks
 * and releaseInternal. release, reset and invalidate all return the state to UNINIT. A semaphore
 * lets one thread block in waitForPrepare or waitForReady until another thread calls
 * notifyPrepared or notifyReady.
 */
package com.syletia.vimomodule.vl_media_framework.composition.play_units.impl

import com.syletia.vimomodule.vl_media_framework.composition.items.VMMediaItem
import com.syletia.vimomodule.vl_media_framework.composition.play_units.VLInterfacePlayUnit
import com.syletia.vimoutil.time.CMTime

import java.util.concurrent.Semaphore

/**
 * VLPlayUnit 구현 클래스.
 */
open class VLPlayUnitImpl() : VLInterfacePlayUnit {

    /**
     * Values 0 to 4 are returned by getCurrentState; UNINIT is the starting state and the state
     * after release, reset or invalidate.
     */
    companion object {
        private const val STATE_UNINIT: Int = 0
        private const val STATE_CONFIG: Int = 1
        private const val STATE_PREPARING: Int = 2
        private const val STATE_READY: Int = 3
        private const val STATE_ERROR: Int = 4
    }

    /**
     * 플레이 유닛 이름 태그.
     */
    protected var mTag: String = ""

    override fun getTag(): String = mTag

    override fun setTag(tag: String) {
        mTag = tag
    }

    /** The item's identifier, for log lines. */
    protected val mediaItemID: String
        get() = mMediaItem?.identifier?.toString() ?: "none"

    protected var state: Int = STATE_UNINIT

    /**
     * 플레이 유닛에 적용 된 미디어 아이템.
     */
    protected var mMediaItem: VMMediaItem? = null

    /**
     * 현재 플레이 유니트 재생 시간.
     */
    protected var mCurrentTime: CMTime = CMTime.kZero()

    /**
     * Starts with no permits, so the first wait blocks until a notify. All four wait and notify
     * methods share this one pool, so each notify lets one waiter of either kind through, and a
     * notify made before a wait is kept as a permit.
     */
    private val flowSema = Semaphore(0)

    // region impl VLInterfacePlayUnit

    override fun getCurrentState(): Int {
        return state
    }

    override fun beginConfig() {
        state = STATE_CONFIG
    }

    override fun beginPreparing() {
        state = STATE_PREPARING
    }

    /**
     * Works only right after beginConfig: if commitConfig is called twice, the first call leaves
     * READY or ERROR, so the second returns false.
     */
    override fun commitConfig(): Boolean {
        if (state != STATE_CONFIG) {
            return false
        }

        // Runs before configureInternal, so a subclass drops leftover resources first, such as the
        // stream subclass releasing its decoder.
        resetInternal()

        return if (configureInternal()) {
            state = STATE_READY
            true
        } else {
            state = STATE_ERROR
            false
        }
    }

    /**
     * Unlike commitConfig, this sets READY from any state without a check.
     */
    override fun commitPreparing() {
        state = STATE_READY
    }

    override fun debugString(builder: StringBuilder, depth: Int) {
    }

    override fun isConfiguringState(): Boolean {
        return state == STATE_CONFIG
    }

    override fun isUninitState(): Boolean {
        return state == STATE_UNINIT
    }

    override fun isPreparingState(): Boolean {
        return state == STATE_PREPARING
    }

    override fun isReadyState(): Boolean {
        return state == STATE_READY
    }

    override fun isErrorState(): Boolean {
        return state == STATE_ERROR
    }

    /**
     * 미디어 아이템 설정.
     */
    override fun setMediaItem(mediaItem: VMMediaItem?) {
        mMediaItem = mediaItem
    }

    /**
     * 플레이 유니트에 설정된 미디어 아이템 반환.
     * @return 설정된 미디어 아이템.
     */
    override fun getMediaItem(): VMMediaItem? {
        return mMediaItem
    }

    override fun seekToTime(targetTime: CMTime) {
    }

    override fun moveToStart() {
    }

    override fun forceMoveToStart() {
    }

    /**
     * 플레이 유니트에 설정된 미디어 타임 레인지에 포함 되면 true.
     * @return (Boolean) 설정된 미디어 타임 레인지에 포함 되면 true
     */
    override fun containsTime(time: CMTime): Boolean {
        // Returns false when no item or no display time range is set.
        return mMediaItem?.displayTimeRange?.containsTime(time) ?: false
    }

    override fun waitForPrepare() {
        // Blocks until a permit is available and does not respond to interruption.
        flowSema.acquireUninterruptibly()
    }

    override fun waitForReady() {
        flowSema.acquireUninterruptibly()
    }

    override fun notifyPrepared() {
        flowSema.release()
    }

    override fun notifyReady() {
        flowSema.release()
    }

    override fun release() {
        super<VLInterfacePlayUnit>.release()

        state = STATE_UNINIT

        // The base releaseInternal also clears the media item, so setMediaItem is needed again
        // before the next configuration.
        releaseInternal()
    }

    override fun reset() {
        super<VLInterfacePlayUnit>.reset()

        state = STATE_UNINIT

        resetInternal()
    }

    override fun invalidate() {
        super<VLInterfacePlayUnit>.invalidate()

        state = STATE_UNINIT

        // Throws away notifies that were not yet used, so a later wait blocks until a fresh
        // notify; threads that are already blocked keep waiting.
        flowSema.drainPermits()
    }

    // endregion

    protected open fun resetInternal() {

    }

    protected open fun releaseInternal() {
        mMediaItem = null
    }


    protected open fun configureInternal(): Boolean {
        // The base check needs only an item; subclasses call it first and then add their own
        // conditions.
        return mMediaItem != null
    }


}
