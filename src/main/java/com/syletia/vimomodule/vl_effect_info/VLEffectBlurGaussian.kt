/*
 * Describes a Gaussian blur effect with one animatable value, sigma. effectAttr samples the effect
 * key frames at a time and wraps them so sigma can be read; setupDefaultEffectKeyFrames must run
 * before sigma is read unless loaded key frames already fill that layer, since the getter throws
 * on an empty one.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectBlurGaussian : VLEffectItem() {

    /**
     * Throws through !! when the sigma layer is empty; setupDefaultEffectKeyFrames fills it.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val sigma: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_SIGMA)!!.get(kVALUE_NAME_SIGMA)
    }

    companion object {
        const val NAME: String = "blur_gaussian"

        const val kLAYER_SIGMA: String = "blur_gaussian_sigma"

        const val kVALUE_NAME_SIGMA: String = "sigma"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // Only an empty layer gets a default, so sigma key frames loaded from JSON are kept.
        if (effKeyFrames.isLayerEmpty(kLAYER_SIGMA)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SIGMA, 0.1f)
            newKeyFrames[kLAYER_SIGMA] = kf
        }

        // The set passed on holds just the defaults added here, and is empty when the layer
        // already had frames.
        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }
}
