/*
 * Holds the settings of a mosaic overlay (blur or pixel effect, oval or rect shape, and a radius)
 * on top of the base overlay data. These settings are saved into the JSON that the base class
 * archives and read back from it. copy() builds its duplicate by passing archiveToJsonObject
 * output into reloadFromJsonObject, so a field that is not written to the archive does not reach
 * the copy. The overrides report what the editor may do with it: free and aspect resizing and
 * rotation are allowed, while flipping and both kinds of cropping are not.
 */
package com.syletia.vimomodule.deco.overlays.mosaic

import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONObject

class FxMosaicData
    :OverlayDecoData()
{
    var mosaicType : Int = TYPE_BLUR
    var mosaicShape : Int = SHAPE_OVAL
    var mosaicRadius : Float = RADIUS_DEF

    override fun copy(): DecoData
    {
        val deco: FxMosaicData = FxMosaicData()
        deco.projectContext = projectContext
        deco.reloadFromJsonObject(archiveToJsonObject())
        // layerID is assigned after the JSON reload, so the copy ends up with this instance's
        // layerID whatever the archive held.
        deco.layerID = layerID
        return deco
    }

    override fun isScreenEditable(): Boolean
    {
        return true
    }

    override fun type(): String
    {
        return  "fx_mosaic"
    }

    override fun orgAspectRatio(): Float
    {
        return  1.0f
    }

    override fun getPaidItemsInfo(): PaidItemsInfo
    {
        val paidItemsInfo : PaidItemsInfo = super.getPaidItemsInfo()
        // The whole category is marked as paid and the source info is cleared, on top of whatever
        // the base class filled in.
        paidItemsInfo.categoryPaid = true
        paidItemsInfo.paidSourceInfo = null
        return paidItemsInfo
    }

    override fun canResizeFree(): Boolean
    {
        return true
    }

    override fun canResizeAspect(): Boolean
    {
        return true
    }

    override fun canRotate(): Boolean
    {
        return true
    }

    override fun canFlip(): Boolean
    {
        return false
    }

    override fun canCropByHandle(): Boolean
    {
        return false
    }

    override fun canCropByControl(): Boolean
    {
        return false
    }

    override fun archiveToJsonObject(): JSONObject
    {
        val objValue : JSONObject = super.archiveToJsonObject()
        objValue.put(kMosaicType, mosaicType)
        objValue.put(kMosaicShape, mosaicShape)
        // JSONObject.put returns the same object, so this returns objValue with all three keys
        // added.
        return objValue.put(kMosaicRadius, mosaicRadius)
    }

    override fun unarchiveFromJsonObject(jsonObject : JSONObject)
    {
        super.unarchiveFromJsonObject(jsonObject)
        
        // The fallback of 0 for type and shape equals TYPE_BLUR and SHAPE_OVAL, which match the
        // field defaults. A missing radius falls back to RADIUS_DEF.
        mosaicType = JsonUtil.getInt(jsonObject, kMosaicType, 0)
        mosaicShape  = JsonUtil.getInt(jsonObject, kMosaicShape, 0)
        mosaicRadius  = JsonUtil.getFloat(jsonObject, kMosaicRadius, RADIUS_DEF)
    }
    
    companion object
    {
        const val TYPE_BLUR : Int = 0
        const val TYPE_PIXEL : Int = 1
        
        const val SHAPE_OVAL : Int = 0
        const val SHAPE_RECT : Int = 1

        // A step of 0.02 across the 0.0 to 1.0 range gives 50 steps.
        const val RADIUS_UNIT : Float = 0.02f
        const val RADIUS_MIN : Float = 0.0f
        const val RADIUS_MAX : Float = 1.0f
        const val RADIUS_DEF : Float = 0.7f
        
        const val kMosaicType: String = "MosaicType"
        const val kMosaicShape : String = "MosaicShape"
        const val kMosaicRadius : String = "MosaicRadius"
    }

    init
    {
        mosaicRadius = RADIUS_DEF
    }
}
