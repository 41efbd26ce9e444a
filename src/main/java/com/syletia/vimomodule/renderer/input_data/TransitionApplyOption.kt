package com.syletia.vimomodule.renderer.input_data

import com.syletia.vimomodule.clip.transition.TransitionUnitApplication

/**
 * How a clip is drawn into the combined frame: once per unit (a clip without a transition has one
 * default unit).
 */
class TransitionApplyOption {
    var units: MutableList<TransitionUnitApplication> = mutableListOf()

    fun usesBlur(): Boolean {
        return units.any { it.usesBlur() }
    }
}
