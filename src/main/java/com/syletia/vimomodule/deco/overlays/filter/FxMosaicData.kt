/*
 * Stores a mosaic effect deco: a blur or pixel mosaic, oval or rectangular, with a radius. These
 * settings are kept in plain fields and are saved to and loaded from the deco's JSON under three
 * keys of their own, next to the inherited data. Unlike the filter decos, it can be edited on
 * screen, rotated and resized, but not flipped or cropped. It starts with intensity 1 and is
 * billed at category level.
 */
package com.syletia.vimomodule.deco.overlays.filter

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class FxMosaicData : EffectDecoBase() {

    companion object {
        const val kMosaicType = "MosaicType"
        const val kMosaicShape = "MosaicShape"
        const val kMosaicRadius = "MosaicRadius"

        const val TYPE_BLUR = 0
        const val TYPE_PIXEL = 1

        const val SHAPE_OVAL = 0
        const val SHAPE_RECT = 1

        const val RADIUS_MAX = 1.0f
        const val RADIUS_DEF = 0.7f
        const val RADIUS_MIN = 0.0f
        const val RADIUS_UNIT = 0.02f
    }

    /**
     * The initial 0 equals TYPE_BLUR and SHAPE_OVAL, which are the same defaults unarchiving uses
     * when a key is absent.
     */
    var mosaicType: Int = 0
    var mosaicShape: Int = 0
    var mosaicRadius: Float = RADIUS_DEF

    override fun copy(): DecoData {
        // Clones by archiving this deco to JSON and reloading it into a fresh instance that shares
        // the project context. layerID is assigned after the reload, so the copy keeps this deco's
        // layer id whatever the reload sets.
        val deco: DecoData = FxMosaicData()
        deco.projectContext = projectContext
        deco.reloadFromJsonObject(archiveToJsonObject())
        deco.layerID = layerID
        return deco
    }

    override fun archiveToJsonObject(): JSONObject {
        val jsonObject = super.archiveToJsonObject()

        jsonObject.put(kMosaicType, mosaicType)
        jsonObject.put(kMosaicShape, mosaicShape)
        jsonObject.put(kMosaicRadius, mosaicRadius as Any)

        return jsonObject
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject) {
        super.unarchiveFromJsonObject(jsonObject)

        mosaicType = JsonUtil.getInt(jsonObject, kMosaicType, TYPE_BLUR)
        mosaicShape = JsonUtil.getInt(jsonObject, kMosaicShape, SHAPE_OVAL)
        mosaicRadius = JsonUtil.getFloat(jsonObject, kMosaicRadius, RADIUS_DEF)
    }

    override fun type(): String {
        return "fx_mosaic"
    }

    override fun orgAspectRatio(): Float {
        return 1f
    }

    // 기본 intensity 는 1
    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        return super.defaultKeyFrameSet().apply {
            this.intensity?.value = 1f
        }
    }

    override fun getKeyFrameLayerSet(): Set<String> {
        return super.getKeyFrameLayerSet() + "intensity"
    }

    override fun getPartialSettableLayers(): Set<String> {
        // Partial setting covers every keyframe layer except intensity, so this deco never sets
        // intensity partially.
        return getKeyFrameLayerSet() - "intensity"
    }

    override val paidItemsInfo: DecoData.PaidItemsInfo
        get() {
            return super.paidItemsInfo.apply {
                isCategoryPaid = true
                paidSourceInfo = null
            }
        }

    override fun isScreenEditable(): Boolean {
        return true
    }

    override fun canFlip(): Boolean {
        return false
    }

    override fun canRotate(): Boolean {
        return true
    }

    override fun canResizeAspect(): Boolean {
        return true
    }

    override fun canResizeFree(): Boolean {
        return true
    }

    override fun canCropByHandle(): Boolean {
        return false
    }

    override fun canCropByControl(): Boolean {
        return false
    }

}
