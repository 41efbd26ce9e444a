/*
 * Describes a zoom blur with two animatable values, a centre position and a sigma. effectAttr
 * samples the effect key frames at a time and wraps them; setupDefaultEffectKeyFrames gives each
 * empty layer one key frame at time zero and must run before the getters are read unless loaded
 * frames already fill both layers.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectBlurZoom : VLEffectItem() {

    /**
     * position is the zoom centre in texture units; every getter throws through !! when its layer
     * is empty.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val position: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_POSITION)!!)

        val sigma: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_SIGMA)!!.get(kVALUE_NAME_SIGMA)
    }

    companion object {
        const val NAME: String = "blur_zoom"

        const val kLAYER_POSITION: String = "blur_zoom_position"
        const val kLAYER_SIGMA: String = "blur_zoom_sigma"

        const val kVALUE_NAME_SIGMA: String = "sigma"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // The zoom centre defaults to the middle of the picture.
        if (effKeyFrames.isLayerEmpty(kLAYER_POSITION)) {
            // Built through KeyFrameXYWrapper so the values go under the same x and y names the
            // position getter reads.
            val kf = KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply {
                setXY(0.5f, 0.5f)
            }
            newKeyFrames[kLAYER_POSITION] = kf.keyFrame
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_SIGMA)) {
            val kf = KeyFrame(CMTime.kZero())
            // Sigma starts at 0.1, the same start value the Gaussian blur uses.
            kf.put(kVALUE_NAME_SIGMA, 0.1f)
            newKeyFrames[kLAYER_SIGMA] = kf
        }

        // Only layers found empty above are in the map; when both already had frames the set
        // passed on is empty.
        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }
}
