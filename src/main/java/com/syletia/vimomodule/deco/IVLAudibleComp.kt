package com.syletia.vimomodule.deco

import com.syletia.vimoutil.time.CMTime

/**
 * An item whose sound is mixed into the project (clips, PIP videos, sound decos).
 */
interface IVLAudibleComp {
    var isMute: Boolean
    var orgDuration: CMTime

    val audioAvailable: Boolean get() = true
    var keepPitchAtSpeed: Boolean

    fun getAudioGainAtDisplayTime(time: CMTime): Float
}
