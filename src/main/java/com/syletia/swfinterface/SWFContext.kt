/*
 * Turns image definition tags into bitmaps and looks up definition tags by id, holding a bitmap
 * cache manager named after the source asset. Pixel bytes and optional alpha bytes are taken from
 * the tag according to its type, then handed to SWFUtil together with the tag's own width and
 * height.
 */
package com.syletia.swfinterface

import android.graphics.Bitmap
import android.util.SparseArray
import com.flagstone.transform.DefineTag
import com.flagstone.transform.image.DefineImage
import com.flagstone.transform.image.DefineImage2
import com.flagstone.transform.image.DefineJPEGImage
import com.flagstone.transform.image.DefineJPEGImage2
import com.flagstone.transform.image.DefineJPEGImage3
import com.flagstone.transform.image.DefineJPEGImage4
import com.flagstone.transform.image.ImageTag

class SWFContext(private val defTagTable: SparseArray<DefineTag>,
                 sourceAssetName: String) {
    val cacheManager = SWFBitmapCacheManager(sourceAssetName)

    /**
     * Covers six image tag types; any other ImageTag makes the when yield null, and the trailing
     * !! then throws.
     */
    private fun extractImageData(tag: ImageTag) = when(tag) {
        is DefineImage -> tag.image
        is DefineImage2 -> tag.image
        is DefineJPEGImage -> tag.image
        is DefineJPEGImage2 -> tag.image
        is DefineJPEGImage3 -> tag.image
        is DefineJPEGImage4 -> tag.image
        else -> null
    }!!

    /**
     * Only the two JPEG tags with alpha carry a separate alpha plane; every other type returns
     * null, so no alpha is merged.
     */
    private fun extractAlphaData(tag: ImageTag) = when(tag) {
        is DefineJPEGImage3 -> tag.alpha
        is DefineJPEGImage4 -> tag.alpha
        else -> null
    }

    fun generateBitmap(imgTag: ImageTag): Bitmap? {
        val imgData = extractImageData(imgTag)
        val alphaData = extractAlphaData(imgTag)
        return SWFUtil.generateBitmap(imgData, alphaData, imgTag.width, imgTag.height)
    }

    /**
     * A missing id comes back from SparseArray as null and fails the non-null return type.
     */
    fun getDefineTag(tagId: Int): DefineTag = defTagTable[tagId]
}
