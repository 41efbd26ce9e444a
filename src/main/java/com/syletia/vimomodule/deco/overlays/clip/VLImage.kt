/*
 * A still-image overlay clip whose only original metadata is its pixel size. The size comes from
 * the archived "org_size" array or, when that key is missing and on fresh creation, from photo
 * info on sourcePath, with the status code stored in decoState. A bitmap of appliedPath, bounded
 * by IMAGE_MAX_SIZE, is loaded lazily while the resource policy is loaded. It can be taken over
 * from another VLImage and is dropped by clearDynamicResource.
 */
package com.syletia.vimomodule.deco.overlays.clip

import android.graphics.Bitmap
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.BitmapUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.CGUtil
import org.json.JSONObject
import java.io.File

open class VLImage: VLConvertibleDeco()
{
    ////////////////////////////////////////////////////////////////////////////////
    //
    //  Resource
    //
    private fun collectOrgResourceInfo(): Int
    {
        // Returns 1002 with no photo info and 1003 when the photo is unavailable, leaving orgSize
        // untouched in both cases.
        val photoInfo = MediaUtil.getPhotoInfo(sourcePath)

        when {
            photoInfo == null -> {
                return 1002
            }

            !photoInfo.mAvailable -> {
                return 1003
            }
        }

        orgSize = photoInfo.mSize

        return 0
    }

    private fun collectOrgResourceInfo(jsonObject: JSONObject): Int
    {
        var uiErrorCode = 0

        // An archive without the size key falls back to reading the file, which also gives the
        // status code.
        if (!jsonObject.has(kORIGINAL_SIZE))
        {
            // key missing: read the info from the source file instead
            uiErrorCode = collectOrgResourceInfo()
        }
        else
        {
            // The !! throws if the stored array cannot be read as a size.
            orgSize = CGUtil.sizeFromJsonArray(jsonObject.getJSONArray(kORIGINAL_SIZE))!!

            // With the size taken from JSON, only the file's presence is checked.
            if (!FileUtil.checkFileExists(sourcePath))
                uiErrorCode = 1002
        }

        return uiErrorCode
    }

    private var bitmapInternal: Bitmap? = null

    override fun cacheDynamicResource()
    {
        super.cacheDynamicResource()

        if (isResourcePolicyLoaded() && bitmapInternal == null) {
            // Loads from appliedPath, so a downscaled or converted file replaces the source when
            // set; the bitmap is reloaded only after it has been cleared.
            bitmapInternal = BitmapUtil.loadBitmapARGB8888(appliedPath, IMAGE_MAX_SIZE, false)
        }
    }

    override fun clearDynamicResource()
    {
        // Only the reference is cleared here; the next access through bitmap loads it again if the
        // policy allows.
        bitmapInternal = null
        super.clearDynamicResource()
    }

    override fun copySharableResourcesFrom(other: DecoData)
    {
        super.copySharableResourcesFrom(other)

        val decoVLImage = other as? VLImage ?: return

        if (isResourcePolicyLoaded())
            // Shares the other deco's bitmap instance instead of loading it again, but only while
            // this deco's own policy is loaded.
            bitmapInternal = decoVLImage.bitmapInternal
    }

    val bitmap: Bitmap?
        get() {
            // Caching runs on every read, but it loads only while bitmapInternal is still null.
            cacheDynamicResource()

            return bitmapInternal
        }

    override val maxScale: Double
        get() = 10.0

    override val keepThumbnail: Boolean
        get() = true

    ////////////////////////////////////////////////////////////////////////////////
    //
    //  Archiving & Copying
    //
    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kORIGINAL_SIZE, CGUtil.sizeToJsonArray(orgSize))
    }

    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?)
    {
        super.initFromSourceInfo(sourceInfo, asset)

        if (isSourceInternal() || isSourceAppInternal() || isSourceExternal())
        {
            decoState = collectOrgResourceInfo()
            // A still image has no length of its own, so it gets the photo default duration as its
            // source range.
            sourceTimeRange = CMTimeRange(CMTime.kZero(),
                                          VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION_CMTIME)
        }
    }

    override fun newInstance(): DecoData
    {
        return VLImage()
    }

    override fun type(): String
    {
        return "image"
    }

    override fun info(): String
    {
        val info = StringBuilder()

        info.append("Type: Image\n")

        try
        {
            val file = File(sourcePath)

            if (file.exists())
                info.append("Format: ").append(file.extension).append("\n")
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        info.append("Size: ").append(orgSize.width).append(" x ").append(orgSize.height).append("\n")
        // This can differ from orgSize only when a derived resource is in use.
        info.append("Applied Size: ").append(appliedSize.width).append(" x ").append(appliedSize.height).append("\n")


        if (!isSourceAppInternal())
            // Not added for app-internal sources.
            info.append(MediaUtil.getVideoAdditionalInfo(sourcePath))

        return info.toString()
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?)
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        decoState = collectOrgResourceInfo(jsonObject)
    }

    override fun canDelete(): Boolean
    {
        return true
    }

    override fun canResizeFree(): Boolean
    {
        return false
    }

    override fun canResizeAspect(): Boolean
    {
        return true
    }

    override fun canCropByControl(): Boolean
    {
        return true
    }

    override fun canCropByHandle(): Boolean
    {
        return true
    }

    override fun canRotate(): Boolean
    {
        return true
    }

    override fun isScreenEditable(): Boolean
    {
        return true
    }

    companion object
    {
        // The bound handed to the bitmap loader for every image load.
        val IMAGE_MAX_SIZE = CGSize(1280, 1280)

        // Uses the same "org_size" key string as the GIF deco's size entry.
        const val kORIGINAL_SIZE = "org_size"
    }
}
