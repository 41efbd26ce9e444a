package com.syletia.vimomodule.vl_effect_info

/**
 * Film grain that changes with time; it has no values of its own.
 */
class VLEffectNoiseGrain : VLEffectItem() {
    companion object {
        const val NAME: String = "noise_grain"
    }
}
