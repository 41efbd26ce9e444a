/*
 * Declares the RGB shift effect, which keeps one XY offset per color channel, each in its own
 * layer. Each empty layer gets a zero offset at time zero as its default. effectAttr exposes the
 * set for a time through KeyFrameXYWrapper views that are built on each property access.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectColorRGBShift : VLEffectItem() {

    /**
     * Unlike the scalar effects, these layers are read through KeyFrameXYWrapper, and a missing
     * layer throws at the !!.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {

        val bluePos: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_BLUE_OFFSET)!!)

        val greenPos: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_GREEN_OFFSET)!!)

        val redPos: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_RED_OFFSET)!!)

    }

    /**
     * Overrides the base value of intrinsicExtRatio; this effect uses 1.3.
     */
    override var intrinsicExtRatio: Float = 1.3f

    companion object {
        const val NAME: String = "color_rgb_shift"
        const val kLAYER_RED_OFFSET: String ="color_rgb_shift_red_offset"
        const val kLAYER_GREEN_OFFSET: String ="color_rgb_shift_green_offset"
        const val kLAYER_BLUE_OFFSET: String ="color_rgb_shift_blue_offset"

    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()

        val effKeyFrames = effectKeyFrameContainer
        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // One template key frame holding (0, 0) is built once, and each empty layer receives its
        // own copy() of it rather than the template instance itself.
        val position = KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply {
            setXY(0.0f, 0.0f)
        }
        val kf = position.keyFrame

        if (effKeyFrames.isLayerEmpty(kLAYER_RED_OFFSET))
            newKeyFrames[kLAYER_RED_OFFSET] = kf.copy()

        if (effKeyFrames.isLayerEmpty(kLAYER_GREEN_OFFSET))
            newKeyFrames[kLAYER_GREEN_OFFSET] = kf.copy()

        if (effKeyFrames.isLayerEmpty(kLAYER_BLUE_OFFSET))
            newKeyFrames[kLAYER_BLUE_OFFSET] = kf.copy()


        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }

}
