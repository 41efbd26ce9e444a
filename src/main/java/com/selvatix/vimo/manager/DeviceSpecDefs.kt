/*
 * Defines five resolution specs in ascending pixel size, a lookup from each spec's name to that
 * spec, and a float threshold constant.
 */
package com.selvatix.vimo.manager

import com.syletia.vimoutil.util.CGSize

object DeviceSpecDefs {
    val SPEC_480P = ResolutionSpec("480p", CGSize.CGSizeMake(640, 480), 14400)
    val SPEC_720P = ResolutionSpec("720p", CGSize.CGSizeMake(1280, 720), 5400)
    val SPEC_1080P = ResolutionSpec("1080p", CGSize.CGSizeMake(1920, 1080), 1800)
    val SPEC_1440P = ResolutionSpec("1440p", CGSize.CGSizeMake(2560, 1440), 1200)
    val SPEC_4K = ResolutionSpec("4k", CGSize.CGSizeMake(3840, 2160), 600)

    val SPEC_LIST_ASC = arrayOf(SPEC_480P, SPEC_720P, SPEC_1080P, SPEC_1440P, SPEC_4K)

    /**
     * Built from SPEC_LIST_ASC, so a spec added there is found by its name; a repeated name would
     * keep the later entry.
     */
    val NAME_TO_SPEC: Map<String, ResolutionSpec> = HashMap<String, ResolutionSpec>().also {
        for (spec in SPEC_LIST_ASC) {
            it[spec.name] = spec
        }
    }

    const val BIG_SCREEN_DEVICE_THRESHOLD: Float = 4.5f

}
