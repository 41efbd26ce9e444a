/*
 * Defines a wave distortion effect with four keyframed values (interval, strength, rotation and
 * frequency), each in its own layer, plus a waveType string that is not keyframed.
 * setupDefaultEffectKeyFrames gives every empty layer a keyframe at time zero. effectAttr wraps
 * the key frame set that effectKeyFrameSet returns for a given time, and its getters read each
 * value from that set. waveType goes into the JSON after the base fields and is read back with a
 * sine default. The effect also overrides intrinsicExtRatio to 1.3f.
 */
package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

class VLEffectDistortWave : VLEffectItem() {
    companion object {
        const val TYPE_SINE = "sin"
        const val TYPE_RECT = "rect"
        const val TYPE_TRIANGLE = "triangle"
        const val TYPE_CIRCLE = "circle"
        const val TYPE_NOISE = "noise"

        const val kVALUE_NAME_INTERVAL = "interval"
        const val kVALUE_NAME_STRENGTH = "strength"
        const val kVALUE_NAME_ROTATION = "rotation"
        const val kVALUE_NAME_FREQUENCY = "frequency"

        const val kLAYER_INTERVAL = "distort_wave_interval"
        const val kLAYER_STRENGTH = "distort_wave_strength"
        const val kLAYER_ROTATION = "distort_wave_rotation"
        const val kLAYER_FREQUENCY = "distort_wave_frequency"

        const val NAME = "distort_wave"
        /**
         * Archive and unarchive must use this same key, or a saved wave type falls back to sine on
         * load.
         */
        private const val kWAVE_TYPE = "waveType"
    }

    class EffectKFSWrapper(keyFrameSet: KeyFrameSet) :
        EffectKFSWrapperBase(keyFrameSet) {
        /**
         * Gets the interval value from the interval layer's frame
         */
        val interval: Float
            get() {
                val targetFrame = keyFrameSet.getFrameByLayer(kLAYER_INTERVAL)
                // Each getter here uses !!, so it throws NullPointerException if its layer has no
                // frame in the set.
                return targetFrame!!.get(kVALUE_NAME_INTERVAL)
            }

        // gets the strength value from the strength layer's frame
        val strength: Float
            get() {
                val targetFrame = keyFrameSet.getFrameByLayer(kLAYER_STRENGTH)
                return targetFrame!!.get(kVALUE_NAME_STRENGTH)
            }

        // gets the rotation value from the rotation layer's frame
        val rotation: Float
            get() {
                val targetFrame = keyFrameSet.getFrameByLayer(kLAYER_ROTATION)
                return targetFrame!!.get(kVALUE_NAME_ROTATION)
            }

        // gets the frequency value from the frequency layer's frame
        val frequency: Float
            get() {
                val targetFrame = keyFrameSet.getFrameByLayer(kLAYER_FREQUENCY)
                return targetFrame!!.get(kVALUE_NAME_FREQUENCY)
            }

    }

    /**
     * wave type "rect", "sin", "triangle", "circle", "noise"
     */
    var waveType:String = TYPE_SINE


    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        // The string is written as is, with no check against the TYPE_ constants.
        jsonObject.put(kWAVE_TYPE, waveType)
    }

    override fun effectAttr(time: CMTime): EffectKFSWrapper {
        return EffectKFSWrapper(
            effectKeyFrameSet(time)
        )
    }

    override fun setupDefaultEffectKeyFrames() {
        super.setupDefaultEffectKeyFrames()

        val kfsequenceSet = effectKeyFrameContainer

        val groupFrames: MutableMap<String, KeyFrame> = LinkedHashMap()

        val startFrameTime = CMTime.kZero()

        // Each layer is checked on its own, so only the missing layers get defaults. The defaults
        // are interval 0.2, strength 0.2, rotation 0.0 and frequency 0.0.
        if (kfsequenceSet.isLayerEmpty(kLAYER_INTERVAL)) { // if empty, then we should add kf to it.
            val interval = KeyFrame(startFrameTime)
            interval.put(kVALUE_NAME_INTERVAL, 0.2f)
            groupFrames[kLAYER_INTERVAL] = interval

        }

        if (kfsequenceSet.isLayerEmpty(kLAYER_STRENGTH)) {
            val strength = KeyFrame(startFrameTime)
            strength.put(kVALUE_NAME_STRENGTH, 0.2f)

            groupFrames[kLAYER_STRENGTH] = strength

        }

        if (kfsequenceSet.isLayerEmpty(kLAYER_ROTATION)) {
            val rotation = KeyFrame(startFrameTime)
            rotation.put(kVALUE_NAME_ROTATION, 0.0f)

            groupFrames[kLAYER_ROTATION] = rotation

        }

        if (kfsequenceSet.isLayerEmpty(kLAYER_FREQUENCY)) {
            val kfFrequency = KeyFrame(startFrameTime)
            kfFrequency.put(kVALUE_NAME_FREQUENCY, 0.0f)

            groupFrames[kLAYER_FREQUENCY] = kfFrequency
        }

        // All new defaults at time zero are merged into one KeyFrameSet and handed over in a
        // single setFrames call.
        val setFrames = KeyFrameSet()
        setFrames.setFrameByMap(groupFrames)

        kfsequenceSet.setFrames(setFrames)
    }

    override var intrinsicExtRatio: Float = 1.3f

    override fun unarchiveFromJsonObject(
        jsonObject: JSONObject,
        elementParser: IJsonParser?
    )
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // A missing key gives TYPE_SINE, which matches the property's initial value. Other strings
        // are accepted without a check.
        waveType = JsonUtil.getString(jsonObject, kWAVE_TYPE, TYPE_SINE)
    }
}
