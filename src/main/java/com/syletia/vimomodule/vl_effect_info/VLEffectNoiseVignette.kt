/*
 * Adds an elliptical vignette that reads five key frame layers: center, up point, right point,
 * fall-off length and color. effectAttr wraps the key frame set at a time. Each getter looks up
 * its layer on every access and builds a new wrapper each time. setupDefaultEffectKeyFrames runs
 * the base setup first. It then fills only the layers that are empty, each with one key frame at
 * time zero, and hands them to the container through setFrames.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectNoiseVignette : VLEffectItem() {

    /**
     * The vignette is an ellipse around center whose radii reach the points up and right (texture
     * units); outside it the picture fades to colors over fallOffLength. Every getter throws
     * through !! when its layer is empty.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {
        val center: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_CENTER)!!)

        val up: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_UP)!!)

        val right: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_RIGHT)!!)

        val fallOffLength: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_FALL_OFF_LENGTH)!!.get(kVALUE_NAME_FALL_OFF_LENGTH)

        val colors: KeyFrameColorWrapper
            get() = KeyFrameColorWrapper(keyFrameSet.getFrameByLayer(kLAYER_COLOR)!!)
    }

    companion object {
        const val NAME: String = "noise_vignette"

        const val kLAYER_CENTER: String = "noise_vignette_center"
        const val kLAYER_UP: String = "noise_vignette_up"
        const val kLAYER_RIGHT: String = "noise_vignette_right"
        const val kLAYER_FALL_OFF_LENGTH: String = "noise_vignette_fall_off_length"
        const val kLAYER_COLOR: String = "noise_vignette_color"

        const val kVALUE_NAME_FALL_OFF_LENGTH: String = "fallOffLength"
    }

    /**
     * Values come from effectKeyFrameSet(time), so every getter reflects the frames at that time.
     */
    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // By default a circle touching the middle of each edge, fading to opaque black.
        if (effKeyFrames.isLayerEmpty(kLAYER_CENTER)) {
            // A center at (0.5, 0.5) is the middle of the texture.
            newKeyFrames[kLAYER_CENTER] = KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply {
                setXY(0.5f, 0.5f)
            }.keyFrame
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_UP)) {
            newKeyFrames[kLAYER_UP] = KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply {
                // Up at (0.5, 1.0) lies 0.5 above the center, which makes the vertical radius 0.5.
                setXY(0.5f, 1.0f)
            }.keyFrame
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_RIGHT)) {
            newKeyFrames[kLAYER_RIGHT] = KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply {
                // Right at (1.0, 0.5) lies 0.5 right of the center, which makes the horizontal
                // radius 0.5 and, with the up point, a circle.
                setXY(1.0f, 0.5f)
            }.keyFrame
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_FALL_OFF_LENGTH)) {
            val kf = KeyFrame(CMTime.kZero())
            // The picture takes 0.2 texture units beyond the ellipse to reach the color.
            kf.put(kVALUE_NAME_FALL_OFF_LENGTH, 0.2f)
            newKeyFrames[kLAYER_FALL_OFF_LENGTH] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_COLOR)) {
            newKeyFrames[kLAYER_COLOR] = KeyFrameColorWrapper(KeyFrame(CMTime.kZero())).apply {
                // RGBA (0, 0, 0, 1) is opaque black.
                setRGBA(0.0f, 0.0f, 0.0f, 1.0f)
            }.keyFrame
        }

        // The map holds only the layers found empty, so an untouched effect gets all five and an
        // edited one may get none.
        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }
}
