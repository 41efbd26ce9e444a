/*
 * Declares the convex lens distortion effect, which has four layers: an XY lens position plus
 * scalar size, strength and curve. Setup seeds each empty layer with a time-zero key frame and
 * passes the new frames to the container in one KeyFrameSet. effectAttr wraps the set for a given
 * time, so the getters read each layer when accessed.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectDistortConvexLens : VLEffectItem() {

    /**
     * lensPosition builds a new KeyFrameXYWrapper over the position frame on each access; every
     * getter throws if its layer is absent.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val lensPosition: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_LENS_POSITION)!!)

        val lensSize: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_LENS_SIZE)!!.get(kVALUE_NAME_SIZE)

        val strength: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_STRENGTH)!!.get(kVALUE_NAME_STRENGTH)

        val curve: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_CURVE)!!.get(kVALUE_NAME_CURVE)
    }

    companion object {
        const val NAME: String = "distort_convex_lens"

        const val kLAYER_LENS_SIZE: String = "distort_convex_lens_size"
        const val kLAYER_LENS_POSITION: String = "distort_convex_lens_position"
        const val kLAYER_STRENGTH: String = "distort_convex_lens_strength"
        const val kLAYER_CURVE: String = "distort_convex_lens_curve"

        const val kVALUE_NAME_SIZE: String = "size"
        const val kVALUE_NAME_STRENGTH: String = "strength"
        const val kVALUE_NAME_CURVE: String = "curve"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // The position default (0.5, 0.5) is written through KeyFrameXYWrapper.setXY, and the
        // wrapped key frame is what goes into the map.
        if (effKeyFrames.isLayerEmpty(kLAYER_LENS_POSITION)) {
            val kf = KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply {
                setXY(0.5f, 0.5f)
            }
            newKeyFrames[kLAYER_LENS_POSITION] = kf.keyFrame
        }

        // The scalar defaults are size 0.5, strength 0.5 and curve 1.0, each stored under its
        // kVALUE_NAME_ key in its own layer.
        if (effKeyFrames.isLayerEmpty(kLAYER_LENS_SIZE)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SIZE, 0.5f)
            newKeyFrames[kLAYER_LENS_SIZE] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_STRENGTH)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_STRENGTH, 0.5f)
            newKeyFrames[kLAYER_STRENGTH] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_CURVE)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_CURVE, 1.0f)
            newKeyFrames[kLAYER_CURVE] = kf
        }

        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }

}
