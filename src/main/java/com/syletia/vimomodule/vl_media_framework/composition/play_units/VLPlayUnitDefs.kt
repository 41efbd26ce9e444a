package com.syletia.vimomodule.vl_media_framework.composition.play_units

/**
 * State codes compared against currentState by the play units. They are the codes
 * VLPlayUnitImpl reports, so a wrapper can adopt its impl's state.
 */
object VLPlayUnitDefs {
    const val STATE_UNINIT: Int = 0
    const val STATE_CONFIGURING: Int = 1
    const val STATE_PREPARING: Int = 2
    const val STATE_READY: Int = 3
    const val STATE_ERROR: Int = 4

    const val DECODE_TIME_INVALID: Long = -99999

    const val PREBUFFER_COUNT: Int = 2

    const val MIN_TIME_DISTANCE: Float = 2f
}
