/*
 * Fixed resolution specs: each is a name, a frame size and a number, listed in ascending order and
 * looked up by name.
 */
package com.syletia.vimomodule.base_definitions

import com.syletia.vimoutil.util.CGSize

object CommonDeviceSpecDefs {
    val SPEC_480P = DeviceResolutionSpec("res480p", CGSize.CGSizeMake(640, 480), 14400)
    val SPEC_720P = DeviceResolutionSpec("res720p", CGSize.CGSizeMake(1280, 720), 5400)
    val SPEC_1080P = DeviceResolutionSpec("res1080p", CGSize.CGSizeMake(1920, 1080), 1800)
    val SPEC_1440P = DeviceResolutionSpec("res1440p", CGSize.CGSizeMake(2560, 1440), 1200)
    val SPEC_4K = DeviceResolutionSpec("res4k", CGSize.CGSizeMake(3840, 2160), 600)

    /**
     * Ordered from the smallest frame to the largest.
     */
    val SPEC_LIST_ASC = arrayOf(SPEC_480P, SPEC_720P, SPEC_1080P, SPEC_1440P, SPEC_4K)

    /**
     * Built from SPEC_LIST_ASC; if two names were equal, the later spec would replace the earlier
     * one.
     */
    val NAME_TO_SPEC: Map<String, DeviceResolutionSpec> = HashMap<String, DeviceResolutionSpec>().also {
        for (spec in SPEC_LIST_ASC) {
            it[spec.name] = spec
        }
    }

    const val BIG_SCREEN_DEVICE_THRESHOLD: Float = 4.5f

}
