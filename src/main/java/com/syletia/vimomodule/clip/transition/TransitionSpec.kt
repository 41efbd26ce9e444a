package com.syletia.vimomodule.clip.transition

/**
 * A JSON transition (read with Gson from the asset's content info): the units drawn for the clip
 * before the cut (front) and for the clip after it (back), sampled at the transition's
 * normalized position (0..1).
 */
class TransitionSpec {

    var frontUnits: List<TransitionUnit> = listOf()

    var backUnits: List<TransitionUnit> = listOf()

    /** The units of the outgoing clip valid at pos, sampled there. */
    fun applyFrontUnit(pos: Float): MutableList<TransitionUnitApplication> {
        return frontUnits.filter { it.isValid(pos) }.map { it.applicationAt(pos) }.toMutableList()
    }

    /** The units of the incoming clip valid at pos, sampled there. */
    fun applyBackUnit(pos: Float): MutableList<TransitionUnitApplication> {
        return backUnits.filter { it.isValid(pos) }.map { it.applicationAt(pos) }.toMutableList()
    }
}
