package com.syletia.vimomodule.vl_effect_info

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.key_frame.KeyFrame
import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.key_frame.KeyFrameSet
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

/**
 * One effect of an effect tree. It keeps two sets of key frame sequences over the effect's
 * normalized time: the effect's own values (effectKeyFrameContainer, read through effectAttr) and
 * the transform of its result (transformKeyFrameContainer, read through transformAttr). A plain
 * VLEffectItem, as built for an unknown type, has no renderer and draws nothing.
 */
open class VLEffectItem : VLEffectBase() {

    /**
     * The key frames of one time, read by each effect's own EffectKFSWrapper.
     */
    open class EffectKFSWrapperBase(val keyFrameSet: KeyFrameSet)

    /**
     * The transform of the effect's result at one time. Every getter wraps the frame of the set
     * itself, so changing a wrapper (translate.setXY) changes what later getters read. Throws
     * through !! when a layer is empty; preprocess fills every layer.
     */
    class TransformKFSWrapper(val keyFrameSet: KeyFrameSet) {
        val crop: KeyFrameRectWrapper
            get() = KeyFrameRectWrapper(keyFrameSet.getFrameByLayer(kLAYER_TRANSFORM_CROP)!!)

        val translate: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_TRANSFORM_TRANSLATE)!!)

        val scale: KeyFrameXYWrapper
            get() = KeyFrameXYWrapper(keyFrameSet.getFrameByLayer(kLAYER_TRANSFORM_SCALE)!!)

        /** In degrees. */
        val rotation: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_TRANSFORM_ROTATION)!!.get(kVALUE_NAME_ROTATION)

        val opacity: Float
            get() = keyFrameSet.getFrameByLayer(kLAYER_TRANSFORM_OPACITY)!!.get(kVALUE_NAME_OPACITY)
    }

    companion object {
        const val BLEND_NORMAL = "normal"

        const val kLAYER_TRANSFORM_CROP = "transform_crop"
        const val kLAYER_TRANSFORM_TRANSLATE = "transform_translate"
        const val kLAYER_TRANSFORM_SCALE = "transform_scale"
        const val kLAYER_TRANSFORM_ROTATION = "transform_rotation"
        const val kLAYER_TRANSFORM_OPACITY = "transform_opacity"

        const val kVALUE_NAME_ROTATION = "rotation"
        const val kVALUE_NAME_OPACITY = "opacity"

        private const val kBLENDING_MODE = "blendingMode"
        private const val kEFFECT_KEY_FRAMES = "effectKeyFrames"
        private const val kTRANSFORM_KEY_FRAMES = "transformKeyFrames"
    }

    val effectKeyFrameContainer = KeyFrameSequenceSet()
    val transformKeyFrameContainer = KeyFrameSequenceSet()

    /**
     * How much larger than its input the effect draws (1 = no padding). Effects that spill over
     * the edges (RGB shift, wave) set more.
     */
    open var intrinsicExtRatio: Float = 1.0f

    /**
     * The blend (a VLGLBlendShaderDefs2 name) of the effect's result over its input; "normal"
     * shows the result alone.
     */
    var blendingMode: String = BLEND_NORMAL

    val needsBlending: Boolean
        get() = blendingMode != BLEND_NORMAL

    fun effectKeyFrameSet(time: CMTime): KeyFrameSet = effectKeyFrameContainer.genFramesAtTime(time)

    open fun effectAttr(time: CMTime): EffectKFSWrapperBase = EffectKFSWrapperBase(effectKeyFrameSet(time))

    fun transformAttr(time: CMTime): TransformKFSWrapper =
        TransformKFSWrapper(transformKeyFrameContainer.genFramesAtTime(time))

    /**
     * Gives every empty layer of the effect its default. Each effect adds its own layers.
     */
    open fun setupDefaultEffectKeyFrames() {
    }

    /**
     * Gives every empty transform layer its default at time zero: no crop, no move, scale 1, no
     * rotation, opacity 1.
     */
    fun setupDefaultTransformKeyFrames() {
        val kfs = transformKeyFrameContainer
        val newKeyFrames = mutableMapOf<String, KeyFrame>()

        if (kfs.isLayerEmpty(kLAYER_TRANSFORM_CROP)) {
            newKeyFrames[kLAYER_TRANSFORM_CROP] =
                KeyFrameRectWrapper(KeyFrame(CMTime.kZero())).apply { setRect(0f, 0f, 1f, 1f) }.keyFrame
        }
        if (kfs.isLayerEmpty(kLAYER_TRANSFORM_TRANSLATE)) {
            newKeyFrames[kLAYER_TRANSFORM_TRANSLATE] =
                KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply { setXY(0f, 0f) }.keyFrame
        }
        if (kfs.isLayerEmpty(kLAYER_TRANSFORM_SCALE)) {
            newKeyFrames[kLAYER_TRANSFORM_SCALE] =
                KeyFrameXYWrapper(KeyFrame(CMTime.kZero())).apply { setXY(1f, 1f) }.keyFrame
        }
        if (kfs.isLayerEmpty(kLAYER_TRANSFORM_ROTATION)) {
            newKeyFrames[kLAYER_TRANSFORM_ROTATION] =
                KeyFrame(CMTime.kZero()).apply { put(kVALUE_NAME_ROTATION, 0f) }
        }
        if (kfs.isLayerEmpty(kLAYER_TRANSFORM_OPACITY)) {
            newKeyFrames[kLAYER_TRANSFORM_OPACITY] =
                KeyFrame(CMTime.kZero()).apply { put(kVALUE_NAME_OPACITY, 1f) }
        }

        val newKFS = KeyFrameSet()
        newKFS.setFrameByMap(newKeyFrames)
        kfs.setFrames(newKFS)
    }

    /**
     * Fills the layers the JSON left empty, then takes the item's own ratio as its in-to-out
     * ratio.
     */
    override fun preprocess() {
        super.preprocess()
        setupDefaultTransformKeyFrames()
        setupDefaultEffectKeyFrames()
        inToOutExtRatio = intrinsicExtRatio
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)
        jsonObject.put(kBLENDING_MODE, blendingMode)
        jsonObject.put(kEFFECT_KEY_FRAMES, effectKeyFrameContainer.archiveToJsonObject())
        jsonObject.put(kTRANSFORM_KEY_FRAMES, transformKeyFrameContainer.archiveToJsonObject())
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)
        blendingMode = JsonUtil.getString(jsonObject, kBLENDING_MODE, BLEND_NORMAL)
        JsonUtil.getJsonObject(jsonObject, kEFFECT_KEY_FRAMES, null)?.let {
            effectKeyFrameContainer.unarchiveFromJsonObject(it)
        }
        JsonUtil.getJsonObject(jsonObject, kTRANSFORM_KEY_FRAMES, null)?.let {
            transformKeyFrameContainer.unarchiveFromJsonObject(it)
        }
    }
}
