/*
 * Declares the color adjustment effect, which has eleven layers that each hold one named float
 * value. setupDefaultEffectKeyFrames runs the base setup and checks each layer of the effect's key
 * frame container. It builds a time-zero key frame only for layers that are empty and passes those
 * to the container in one KeyFrameSet. effectAttr wraps the key frame set returned for a time in
 * EffectKFSWrapper, whose getters look up their layer and read its value on every access. Reading
 * a layer that has no frame throws, because each getter applies !! to the lookup.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime

class VLEffectColorAdjustment : VLEffectItem() {

    /**
     * Read-only view over one KeyFrameSet. Each property fetches its layer's frame and reads the
     * value name paired with it in the companion constants, and it throws NullPointerException
     * when getFrameByLayer returns null for that layer.
     */
    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) : EffectKFSWrapperBase(keyFrameSet) {

        val brightness: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_BRIGHTNESS)!!.get(kVALUE_NAME_BRIGHTNESS)

        val contrast: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_CONTRAST)!!.get(kVALUE_NAME_CONTRAST)


        val highlights: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_HIGHLIGHT)!!.get(kVALUE_NAME_HIGHLIGHTS)

        val hue: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_HUE)!!.get(kVALUE_NAME_HUE)

        val saturation: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_SATURATION)!!.get(kVALUE_NAME_SATURATION)

        val shadows: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_SHADOWS)!!.get(kVALUE_NAME_SHADOWS)

        val sharpness: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_SHARPNESS)!!.get(kVALUE_NAME_SHARPNESS)

        val strength: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_STRENGTH)!!.get(kVALUE_NAME_STRENGTH)

        val temperature: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_TEMPERATURE)!!.get(kVALUE_NAME_TEMPERATURE)

        val tint: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_TINT)!!.get(kVALUE_NAME_TINT)

        val vibrance: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_VIBRANCE)!!.get(kVALUE_NAME_VIBRANCE)
    }

    /**
     * Each kLAYER_ key names a layer in the key frame container and pairs with one kVALUE_NAME_
     * key, under which the float is stored inside that layer's key frame; for example,
     * kLAYER_HIGHLIGHT stores its value under "highlights".
     */
    companion object {
        const val NAME: String = "color_adjustment"

        const val kLAYER_STRENGTH: String = "color_adjustment_strength"
        const val kLAYER_BRIGHTNESS: String = "color_adjustment_brightness"
        const val kLAYER_CONTRAST: String = "color_adjustment_contrast"
        const val kLAYER_SATURATION: String = "color_adjustment_saturation"
        const val kLAYER_TEMPERATURE: String = "color_adjustment_temperature"
        const val kLAYER_TINT: String = "color_adjustment_tint"
        const val kLAYER_HUE: String = "color_adjustment_hue"
        const val kLAYER_VIBRANCE: String = "color_adjustment_vibrance"
        const val kLAYER_SHADOWS: String = "color_adjustment_shadows"
        const val kLAYER_HIGHLIGHT: String = "color_adjustment_highlight"
        const val kLAYER_SHARPNESS: String = "color_adjustment_sharpness"

        const val kVALUE_NAME_STRENGTH: String = "strength"
        const val kVALUE_NAME_BRIGHTNESS: String = "brightness"
        const val kVALUE_NAME_CONTRAST: String = "contrast"
        const val kVALUE_NAME_SATURATION: String = "saturation"
        const val kVALUE_NAME_TEMPERATURE: String = "temperature"
        const val kVALUE_NAME_TINT: String = "tint"
        const val kVALUE_NAME_HUE: String = "hue"
        const val kVALUE_NAME_VIBRANCE: String = "vibrance"
        const val kVALUE_NAME_SHADOWS: String = "shadows"
        const val kVALUE_NAME_HIGHLIGHTS: String = "highlights"
        const val kVALUE_NAME_SHARPNESS: String = "sharpness"
    }

    /**
     * Returns a new wrapper on each call; its values are read from the set for that time when a
     * property is accessed, not captured when the wrapper is built.
     */
    override fun effectAttr(time: CMTime): EffectKFSWrapper = EffectKFSWrapper(effectKeyFrameSet(time))

    /**
     * Runs the base setup first, then adds defaults only for layers still empty after it, so a
     * layer that already holds frames gets no entry in the new map.
     */
    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()
        val effKeyFrames = effectKeyFrameContainer

        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        // Every default is a single key frame at time zero; strength starts at 1.0, and the other
        // values start at 0.0 except temperature.
        if (effKeyFrames.isLayerEmpty(kLAYER_STRENGTH)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_STRENGTH, 1.0f)
            newKeyFrames[kLAYER_STRENGTH] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_BRIGHTNESS)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_BRIGHTNESS, 0.0f)
            newKeyFrames[kLAYER_BRIGHTNESS] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_CONTRAST)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_CONTRAST, 0.0f)
            newKeyFrames[kLAYER_CONTRAST] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_SATURATION)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SATURATION, 0.0f)
            newKeyFrames[kLAYER_SATURATION] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_TEMPERATURE)) {
            val kf = KeyFrame(CMTime.kZero())
            // Temperature is the one default that is not 0.0 or 1.0: an empty temperature layer
            // starts at 5000.0.
            kf.put(kVALUE_NAME_TEMPERATURE, 5000.0f)
            newKeyFrames[kLAYER_TEMPERATURE] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_TINT)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_TINT, 0.0f)
            newKeyFrames[kLAYER_TINT] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_HUE)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_HUE, 0.0f)
            newKeyFrames[kLAYER_HUE] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_VIBRANCE)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_VIBRANCE, 0.0f)
            newKeyFrames[kLAYER_VIBRANCE] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_SHADOWS)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SHADOWS, 0.0f)
            newKeyFrames[kLAYER_SHADOWS] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_HIGHLIGHT)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_HIGHLIGHTS, 0.0f)
            newKeyFrames[kLAYER_HIGHLIGHT] = kf
        }

        if (effKeyFrames.isLayerEmpty(kLAYER_SHARPNESS)) {
            val kf = KeyFrame(CMTime.kZero())
            kf.put(kVALUE_NAME_SHARPNESS, 0.0f)
            newKeyFrames[kLAYER_SHARPNESS] = kf
        }

        // Gathers the defaults into one KeyFrameSet so the container receives them in a single
        // setFrames call; if no layer was empty, the map and the set are both empty.
        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        effKeyFrames.setFrames(newKFS)
    }

}
