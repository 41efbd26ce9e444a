/*
 * Describes the shared lifecycle of a play unit. A media item is set, then configured between
 * beginConfig and commitConfig. After that the unit moves through states that callers can query,
 * seek within or block on.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem
import com.syletia.vimoutil.time.CMTime

interface VLInterfacePlayUnit {
    var mediaItem: VMMediaItem?

    fun beginConfig()
    /**
     * Returns false when configuration cannot complete, for example when beginConfig was not
     * called first.
     */
    fun commitConfig(): Boolean

    fun invalidate()
    fun reset()
    fun release()

    var tag: String

    fun containsTime(time: CMTime): Boolean

    val currentState: Int
    fun seekToTime(targetTime: CMTime)

    val isUninitState: Boolean
    val isReadyState: Boolean
    val isErrorState: Boolean

    fun waitForReady()
    fun notifyReady()
    fun forceReady()
    fun makeReady()

    fun debugString(builder: StringBuilder, depth: Int)
}
