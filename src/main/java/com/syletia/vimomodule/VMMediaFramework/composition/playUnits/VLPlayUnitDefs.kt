/*
 * Holds shared constants for play units: the state codes reported through currentState, plus
 * decoding and buffering limits.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits

object VLPlayUnitDefs {
    const val STATE_UNINIT: Int = 0
    const val STATE_CONFIGURING: Int = 1
    const val STATE_READY: Int = 2
    const val STATE_ERROR: Int = 3

    const val DECODE_TIME_INVALID: Long = -99999

    const val PREBUFFER_COUNT: Int = 2

    const val MIN_TIME_DISTANCE: Float = 2f
}
