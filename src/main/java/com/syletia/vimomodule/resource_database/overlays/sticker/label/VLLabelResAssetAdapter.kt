package com.syletia.vimomodule.resource_database.overlays.sticker.label

import com.syletia.vimomodule.key_frame.KeyFrameSequenceSet
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimomodule.resource_database.VLResContent
import com.syletia.vimomodule.resource_database.overlays.VLOverlayResAssetAdapter
import com.syletia.vimomodule.utils.ColorInfo
import com.syletia.vimoutil.util.CGSize
import org.json.JSONObject

/** Makes VLAssetLabelContent from label rows. */
class VLLabelResAssetAdapter : VLOverlayResAssetAdapter() {
    override fun newAssetContent(): VLAssetContent = VLAssetLabelContent()

    override fun assetContentFromResContent(resContent: VLResContent): VLAssetContent {
        val asset = super.assetContentFromResContent(resContent) as VLAssetLabelContent
        (resContent as? VLResLabelContent)?.let {
            asset.loopFrame = it.loopFrame ?: 0
            asset.totalFrame = it.totalFrame ?: 0
            asset.isSingleColor = it.singleColor == true
            asset.aspectRatio = it.aspectRatio
            asset.scaleMode = it.scaleMode
            asset.textFontName = it.textFontName
            asset.textMasked = it.textMask == true
            asset.textKeyFrameContainer = keyFrameContainerFromColumn(it.textActionFrame)
            asset.textRegionSize = regionSizeFromColumn(it.textRegionSize)
            asset.textColor = colorFromColumn(it.textColor)
        }
        return asset
    }

    companion object {
        /**
         * A text slot's action frame column holds the JSON of a KeyFrameSequenceSet (as the
         * animation rows' data does); none gives an empty container.
         */
        fun keyFrameContainerFromColumn(json: String?): KeyFrameSequenceSet {
            if (json.isNullOrEmpty()) return KeyFrameSequenceSet()
            return KeyFrameSequenceSet().apply { unarchiveFromJsonObject(JSONObject(json), null) }
        }

        /** A region size column is written "{width, height}"; none gives a zero size. */
        fun regionSizeFromColumn(text: String?): CGSize {
            if (text.isNullOrEmpty()) return CGSize()
            val values = text.trim().removePrefix("{").removeSuffix("}").split(",").map { it.trim().toFloat() }
            return CGSize(values[0], values[1])
        }

        /** A colour column is an ARGB int; none gives ColorInfo.NONE. */
        fun colorFromColumn(argb: Int?): ColorInfo = if (argb == null) ColorInfo.NONE() else ColorInfo(argb)
    }
}
