package com.syletia.vimomodule.deco

import com.syletia.vimoutil.time.CMTime

/**
 * An item that plays a source of limited length (GIF, video) at a speed, so its display time is
 * bounded by orgDuration / speed.
 */
interface IVLRangedComp {
    var orgDuration: CMTime
    var speed: Double

    fun sourceToGlobalTime(sourceTime: CMTime): CMTime
}
