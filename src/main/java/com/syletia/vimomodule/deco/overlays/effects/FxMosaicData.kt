/*
 * Holds the settings of a mosaic overlay effect and carries them through JSON archiving and data
 * copying. The settings are a type (blur or pixel), a shape (oval or rectangle), a radius and an
 * inversion flag. Both archive methods let the superclass handle its keys first and then read or
 * write the four mosaic keys. The keyframe layers add intensity and feather, and intensity
 * defaults to 1 but is left out of partial setting. The remaining overrides report fixed editing
 * abilities: aspect and free resize and rotation are allowed, while flip and both crop modes are
 * not.
 */
package com.syletia.vimomodule.deco.overlays.effects

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

class FxMosaicData : EffectDecoBase() {

    // ----------------------------------------------------
    // region JSON Key
    // ----------------------------------------------------
    companion object {
        /**
         * These are the values stored in mosaicType and mosaicShape; the class itself never checks
         * that a stored or unarchived value is one of them.
         */
        const val TYPE_BLUR = 0
        const val TYPE_PIXEL = 1

        const val SHAPE_OVAL = 0
        const val SHAPE_RECT = 1

        /**
         * The radius range runs from 0 to 1 in steps of 0.02, which gives 50 steps. RADIUS_DEF
         * matches the 0.7f used by the property and the unarchive fallback; mosaicRadius itself is
         * never clamped here.
         */
        const val RADIUS_MAX = 1.0f
        const val RADIUS_MIN = 0f
        const val RADIUS_UNIT = 0.02f
        const val RADIUS_DEF = 0.7f

        const val kMosaicType = "MosaicType"
        const val kMosaicShape = "MosaicShape"
        const val kMosaicRadius = "MosaicRadius"
        /**
         * Unlike the other three keys, this one starts in lower case. The exact string is what
         * saved JSON contains, so changing it would stop existing data from loading.
         */
        const val kMosaicInversion = "mosaicInversion"
    }
    // endregion

    // ----------------------------------------------------
    // region Property
    // ----------------------------------------------------
    var mosaicType = 0
    /**
     * The defaults of 0 equal TYPE_BLUR and SHAPE_OVAL.
     */
    var mosaicShape = 0
    var mosaicRadius = 0.7f
    var mosaicInversion = false
    // endregion

    // ----------------------------------------------------
    // region IArchivable's Method
    // ----------------------------------------------------
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // Missing keys fall back to the same values as the property initializers, so JSON without
        // mosaic keys loads as blur, oval, radius 0.7 and not inverted.
        mosaicType = JsonUtil.getInt(jsonObject, kMosaicType, 0)
        mosaicShape = JsonUtil.getInt(jsonObject, kMosaicShape, 0)
        mosaicRadius = JsonUtil.getFloat(jsonObject, kMosaicRadius, 0.7f)
        mosaicInversion = JsonUtil.getBoolean(jsonObject, kMosaicInversion, false)
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kMosaicType, mosaicType)
        jsonObject.put(kMosaicShape, mosaicShape)
        jsonObject.put(kMosaicRadius, mosaicRadius)
        jsonObject.put(kMosaicInversion, mosaicInversion)
    }
    // endregion

    // ----------------------------------------------------
    // region DecoBase implement
    // ----------------------------------------------------
    override fun type() : String {
        return "fx_mosaic"
    }

    override fun info(): String {
        return "Mosaic"
    }

    override fun newInstance(): FxMosaicData {
        return FxMosaicData()
    }

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)

        // If other is not a mosaic, only the base data is copied and the four mosaic fields keep
        // their current values.
        val data = other as? FxMosaicData ?: return
        mosaicType = data.mosaicType
        mosaicShape = data.mosaicShape
        mosaicRadius = data.mosaicRadius
        mosaicInversion = data.mosaicInversion
    }

    override fun getKeyFrameLayerSet(): Set<String> {
        // Set union: if the superclass already lists either name, it appears only once.
        return super.getKeyFrameLayerSet() + setOf("intensity", "feather")
    }

    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        val defaultKfSet = super.defaultKeyFrameSet()
        // Mosaic 효과는 intensity가 1.0f 가 기본값이다!
        defaultKfSet.intensity?.let { it.value = 1f }
        return defaultKfSet
    }

    /**
     * Computed afresh on each read from the superclass value. It then marks the category as paid
     * and clears the paid source info.
     */
    override val paidItemsInfo: DecoData.PaidItemsInfo get() {
        val paidInfo = super.paidItemsInfo
        paidInfo.isCategoryPaid = true
        paidInfo.paidSourceInfo = null

        return paidInfo
    }

    // 화면상 조절 가능 여부
    override fun isScreenEditable(): Boolean {
        return true
    }
    // endregion

    // ----------------------------------------------------
    // region EffectDeco implement
    // ----------------------------------------------------
    override fun getPartialSettableLayers(): Set<String> {
        // intensity layer는 0.0 ~ 1.0 구간의 값을 갖기 때문에 부분 적용이 없다!
        return getKeyFrameLayerSet() - "intensity"
    }
    // endregion

    // ----------------------------------------------------
    // region ColorEffect implement
    // ----------------------------------------------------
    override fun orgAspectRatio(): Float {
        // An original aspect ratio of 1 means the default area is square.
        return 1f
    }

    override fun canResizeAspect(): Boolean {
        return true
    }

    override fun canResizeFree(): Boolean {
        return true
    }

    override fun canRotate(): Boolean {
        return true
    }

    override fun canFlip(): Boolean {
        return false
    }

    override fun canCropByControl(): Boolean {
        return false
    }

    override fun canCropByHandle(): Boolean {
        return false
    }
    // endregion
}
