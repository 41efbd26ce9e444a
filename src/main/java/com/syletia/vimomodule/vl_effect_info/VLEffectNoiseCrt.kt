/*
 * Adds a scan-line noise effect with one animated value. effectAttr wraps the key frame set at a
 * time, and crtSize reads the size layer from it. setupDefaultEffectKeyFrames runs the base setup
 * first. It then builds a size key frame at time zero, of 0.01, only when that layer is empty, and
 * passes the result to the container through setFrames.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectNoiseCrt : VLEffectItem() {

    /**
     * crtSize is the height of one scan line in texture units; throws through !! when its layer is
     * empty.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val crtSize: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_CRT_SIZE)!!.get(kVALUE_NAME_SIZE)
    }

    companion object {
        const val NAME: String = "noise_crt"

        const val kLAYER_CRT_SIZE: String = "noise_crt_size"

        const val kVALUE_NAME_SIZE: String = "size"
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // Only an empty layer gets the default, so a size already set is not overwritten.
        if (effKeyFrames.isLayerEmpty(kLAYER_CRT_SIZE)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SIZE, 0.01f)
            newKeyFrames[kLAYER_CRT_SIZE] = kf
        }

        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }
}
