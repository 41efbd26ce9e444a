/*
 * Checks how VLEffectHolder reads an effect tree from JSON and what preprocess then derives from
 * it. Empty JSON should leave no root effect and a ratio of 1. A sequential group of two effects
 * should give the product of their ratios, and each child keeps its defaults for attributes the
 * JSON leaves out.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimoutil.time.CMTime
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EffectInfoHolderTest {

    @Test
    fun emptyContentInfoReadsAsHolderWithoutTree() {
        val holder = VLEffectHolder()
        holder.unarchiveFromJsonObject(JSONObject("{}"))
        holder.preprocess()

        assertNull(holder.rootEffect)
        assertEquals(1f, holder.inToOutExtRatio)
    }

    @Test
    fun sequentialGroupMultipliesChildRatiosAndChildrenGetDefaults() {
        val json = JSONObject(
            """{"root": {"type": "group", "groupType": "sequential", "children": [
                 {"type": "color_rgb_shift"}, {"type": "distort_wave", "waveType": "rect"}]},
               "repeating": true, "defaultPlayTime": 2.0}"""
        )
        val holder = VLEffectHolder()
        holder.unarchiveFromJsonObject(json)
        holder.preprocess()

        // The two children are expected to yield 1.3 × 1.3 = 1.69 between them, compared with a
        // small tolerance because of float rounding.
        assertEquals(1.3f * 1.3f, holder.inToOutExtRatio, 1e-6f)
        assertTrue(holder.isRepeating)
        val wave = (holder.rootEffect as VLEffectGroup).getAt(1) as VLEffectDistortWave
        assertEquals(VLEffectDistortWave.TYPE_RECT, wave.waveType)
        assertEquals(0.2f, wave.effectAttr(CMTime.kZero()).strength)
        assertTrue(wave.transformAttr(CMTime.kZero()).crop.asCGRect().isUnitRect)
    }
}
