/*
 * Shared transition constants: a time step, resource-type tags compared against
 * TransitionInfo.resourceType, and a name meaning no transition.
 */
package com.syletia.vimomodule.resource_manager

object TransitionCommonDefs {
    const val TIME_ADJUST_UNIT: Float = 0.1f

    const val RESOURCE_NONE: String = "NONE"
    const val RESOURCE_SWF: String = "SWF"
    const val RESOURCE_JSON: String = "JSON"

    const val TRANSITION_NONE: String = "transition_none"
}
