/*
 * Describes a half-tone effect with two animatable values, amount and smoothness. effectAttr
 * samples the effect key frames at a time and wraps them for reading; setupDefaultEffectKeyFrames
 * gives each empty layer one key frame at time zero, and must run before either getter is read
 * unless loaded frames already fill the layer, since each getter throws on an empty one.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectBrushHalfTone : VLEffectItem() {

    /**
     * amount is the number of dots across the picture; smoothness softens their edges. Both throw
     * through !! when their layer is empty.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val amount: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_AMOUNT)!!.get(kVALUE_NAME_AMOUNT)

        val smoothness: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_SMOOTHNESS)!!.get(kVALUE_NAME_SMOOTHNESS)
    }

    companion object {
        const val NAME: String = "brush_half_tone"

        const val kLAYER_AMOUNT: String = "brush_half_tone_amount"
        const val kLAYER_SMOOTHNESS: String = "brush_half_tone_smoothness"

        const val kVALUE_NAME_AMOUNT: String = "amount"
        const val kVALUE_NAME_SMOOTHNESS: String = "smoothness"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // The shader divides by amount, so its default is never zero.
        if (effKeyFrames.isLayerEmpty(kLAYER_AMOUNT)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_AMOUNT, 20.0f)
            newKeyFrames[kLAYER_AMOUNT] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_SMOOTHNESS)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SMOOTHNESS, 0.5f)
            newKeyFrames[kLAYER_SMOOTHNESS] = kf
        }

        // The map holds only the defaults added here, so setFrames receives nothing for a layer
        // that already had frames.
        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }
}
