/*
 * Defines a pixellate effect with one keyframed value, the pixel size, stored under its own layer.
 * setupDefaultEffectKeyFrames seeds that layer with a size of 0.0 at time zero, but only when the
 * layer is empty. effectAttr wraps the key frame set that effectKeyFrameSet returns for a given
 * time, so callers can read pixelSize as a Float.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectDistortPixellate:VLEffectItem() {
    companion object {
        const val kVALUE_NAME_SIZE = "size"

        const val kLAYER_PIXEL_SIZE = "distort_pixellate_size"

        const val NAME = "distort_pixellate"
    }

    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) :
        EffectKFSWrapperBase(keyFrameSet) {
        /**
         * Gets the pixel size value from the pixel size layer's frame
         */
        val pixelSize: Float
            get() {
                val targetFrame = keyFrameSet.getFrameByLayer(kLAYER_PIXEL_SIZE)
                // The !! throws NullPointerException when the set holds no frame for this layer.
                return targetFrame!!.get(kVALUE_NAME_SIZE)
            }
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper {
        return EffectKFSWrapper(
            effectKeyFrameSet(time)
        )
    }

    override fun setupDefaultEffectKeyFrames()
    {
        super.setupDefaultEffectKeyFrames()

        val kfsequenceSet = effectKeyFrameContainer

        val groupFrames : MutableMap<String, KeyFrame> = LinkedHashMap()

        val startFrameTime = CMTime.kZero()

        // Existing frames on the layer, such as loaded or edited ones, are left as they are,
        // because a default is added only to an empty layer.
        if (kfsequenceSet.isLayerEmpty(kLAYER_PIXEL_SIZE)) { // if empty, then we should add kf to it.
            val moosaicSizeFrame = KeyFrame(startFrameTime)
            moosaicSizeFrame.put(kVALUE_NAME_SIZE, 0.0f)
            groupFrames[kLAYER_PIXEL_SIZE] = moosaicSizeFrame

        }

        val setFrames = KeyFrameSet()
        setFrames.setFrameByMap(groupFrames)

        kfsequenceSet.setFrames(setFrames)
    }
}
