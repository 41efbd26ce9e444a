/*
 * Declares the RGB color balance effect with three layers, one per channel, each storing a single
 * float. setupDefaultEffectKeyFrames seeds any empty channel layer with a time-zero key frame at
 * 1.0 and hands them to the container as one KeyFrameSet. effectAttr wraps the set for a given
 * time, so the red, green and blue getters read their layer on each access.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectColorBalanceRGB : VLEffectItem() {

    /**
     * Each getter throws NullPointerException if its layer has no frame in the wrapped set.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val blue: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_BALANCE_BLUE)!!.get(kVALUE_NAME_BLUE)

        val green: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_BALANCE_GREEN)!!.get(kVALUE_NAME_GREEN)

        val red: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_BALANCE_RED)!!.get(kVALUE_NAME_RED)
    }

    companion object {
        const val NAME: String = "color_balance_rgb"

        const val kLAYER_BALANCE_RED: String = "color_balance_rgb_red"
        const val kLAYER_BALANCE_GREEN: String = "color_balance_rgb_green"
        const val kLAYER_BALANCE_BLUE: String = "color_balance_rgb_blue"

        const val kVALUE_NAME_RED: String = "red"
        const val kVALUE_NAME_GREEN: String = "green"
        const val kVALUE_NAME_BLUE: String = "blue"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    /**
     * All three channels default to 1.0; a channel whose layer already holds frames gets no entry
     * in the map passed to setFrames.
     */
    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        if (effKeyFrames.isLayerEmpty(kLAYER_BALANCE_RED)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_RED, 1.0f)
            newKeyFrames[kLAYER_BALANCE_RED] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_BALANCE_GREEN)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_GREEN, 1.0f)
            newKeyFrames[kLAYER_BALANCE_GREEN] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_BALANCE_BLUE)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_BLUE, 1.0f)
            newKeyFrames[kLAYER_BALANCE_BLUE] = kf
        }

        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }

}
