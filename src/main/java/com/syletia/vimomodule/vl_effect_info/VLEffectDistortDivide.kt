/*
 * Declares the divide distortion effect, whose single layer stores a divide count as a float;
 * setup seeds the layer when it is empty, and effectAttr reads it back for a given time.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectDistortDivide : VLEffectItem() {

    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        /**
         * The count is read as a Float, so a whole value such as the default 2 comes back as 2.0.
         */
        val divideCount: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_DIVIDE_COUNT)!!.get(kVALUE_NAME_DIVIDE)

    }

    companion object {
        const val NAME: String = "distort_divide"

        const val kLAYER_DIVIDE_COUNT: String = "distort_divide_count"

        const val kVALUE_NAME_DIVIDE: String = "divide"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))


    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // Only an empty layer gets the default of 2 at time zero; otherwise the map passed to
        // setFrames stays empty.
        if (effKeyFrames.isLayerEmpty(kLAYER_DIVIDE_COUNT)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_DIVIDE, 2f)
            newKeyFrames[kLAYER_DIVIDE_COUNT] = kf
        }
        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }

}
