/*
 * An animated GIF overlay clip whose source range loops over the GIF's own length. Size and
 * duration come from the archived JSON when both keys are present. Otherwise, and on fresh
 * creation, they come from photo info plus a GifDecoder opened briefly on sourcePath, and the
 * status code goes to decoState. A second decoder on appliedPath is opened lazily through
 * cacheDynamicResource while the resource policy is loaded and closed by clearDynamicResource.
 * getGIFTime turns timeline time into a millisecond position for it.
 */
package com.syletia.vimomodule.deco.overlays.clip

import com.selvatix.vimo.manager.GIFCacheDirManager
import com.syletia.gifndk.GifDecoder
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.CGUtil
import org.json.JSONObject
import java.io.File
import kotlin.math.floor

open class VLGIF: VLConvertibleDeco(), IVLRangedComp
{
    override val repeatable: Boolean get() = true

    // Holds the photo default duration until the source info or archive supplies the GIF's real
    // length.
    override var orgDuration: CMTime = VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION_CMTIME.copy()
        set(newDuration) {
            field = newDuration.copy()
        }
    override var sourceTimeRange: CMTimeRange = CMTimeRange.kZeroRange()
        set(timeRange) {
            val newTimeRange = timeRange.copy()

            // Only a negative start is wrapped; a start past the duration is stored unchanged.
            var startTime = newTimeRange.start.seconds

            // wrap a negative start time into the original duration
            if (startTime < 0) {
                val duration = orgDuration.seconds
                // Example: a start of -3s with a 2s duration gives floor(-1.5) = -2, so the start
                // becomes -3 + 4 = 1s.
                val offset = floor(startTime / duration)

                startTime += duration * -offset
            }

            newTimeRange.start = CMTime.newWithSeconds(startTime)

            field = newTimeRange
        }

    override val speedAffectsDisplayTimeRange: Boolean get() = true

    // Returns 1002 with no photo info, 1003 when the photo is unavailable, 2006 when no decoder
    // can be loaded, and 0 on success.
    private fun collectOrgResourceInfo(): Int
    {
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

        val decoder: GifDecoder? = createDecoder(sourcePath)
        decoder?.let {
            // The decoder's dimensions overwrite the photo-info size; the decoder duration is in
            // milliseconds, so 1500 becomes 1.5s.
            orgSize = CGSize(it.width, it.height)
            orgDuration = CMTime.newWithSeconds(it.duration / 1000.0)
            // This decoder only reads metadata and is closed at once; playback uses
            // decoderInternal.
            it.vlClose()
        }

        return if (decoder == null) 2006 else 0
    }

    private fun collectOrgResourceInfo(jsonObject: JSONObject): Int
    {
        return when {
            !jsonObject.has(kORG_DURATION) || !jsonObject.has(kORG_SIZE) -> {
                // keys missing: read the info from the source file instead
                collectOrgResourceInfo()
            }

            else -> {
                // The !! throws if the stored array cannot be read as a size.
                orgSize = CGUtil.sizeFromJsonArray(jsonObject.getJSONArray(kORG_SIZE))!!
                orgDuration = CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kORG_DURATION))

                // With the metadata taken from JSON, only the file's presence is checked, and a
                // missing file gives 1002.
                if (!FileUtil.checkFileExists(sourcePath)) 1002 else 0
            }
        }
    }

    private var decoderInternal: GifDecoder? = null

    // Returns null if vlLoad reports failure or throws, and closes any decoder already
    // constructed.
    private fun createDecoder(path: String): GifDecoder?
    {
        var decoder: GifDecoder? = null
        var loaded: Boolean

        try
        {
            decoder = GifDecoder()

            loaded = decoder.vlLoad(path,
                                    30,
                                    100,
                                    GIFCacheDirManager.cachePathFor(path))
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            loaded = false
        }

        if (!loaded)
        {
            decoder?.vlClose()
            return null
        }

        return decoder
    }

    // Reading this triggers caching, so it is null whenever the resource policy is not loaded or
    // the load failed.
    val decoder: GifDecoder?
        get() {
            cacheDynamicResource()

            return decoderInternal
        }

    override fun cacheDynamicResource()
    {
        super.cacheDynamicResource()

        if (isResourcePolicyLoaded() && decoderInternal == null) {
            // Opens appliedPath, so a reversed or downscaled file is decoded when set, unlike the
            // metadata read from sourcePath.
            decoderInternal = createDecoder(appliedPath)
        }
    }

    override fun clearDynamicResource()
    {
        // The decoder is closed before the reference is dropped, so that a later
        // cacheDynamicResource opens a fresh one.
        decoderInternal?.vlClose()
        decoderInternal = null
        super.clearDynamicResource()
    }

    override val maxScale: Double
        get() = 10.0

    override val keepThumbnail: Boolean
        get() = true

    // Example: a global time that maps to 1.25s of source time returns 1250.
    fun getGIFTime(time: CMTime): Int
    {
        val sourceTime = globalToSourceTime(time)

        return (sourceTime.milliseconds).toInt()
    }

    override fun archiveIntoJsonObject(jsonObject: JSONObject)
    {
        super.archiveIntoJsonObject(jsonObject)

        jsonObject.put(kORG_SIZE, CGUtil.sizeToJsonArray(orgSize))
        // Archiving size and duration lets unarchiving skip opening a decoder.
        jsonObject.put(kORG_DURATION, CMTimeUtil.timeToJsonArray(orgDuration))
    }

    override fun copyDataFrom(other: DecoData)
    {
        super.copyDataFrom(other)

        val decoData = other as? VLGIF ?: return

        // Applied after the base copy so the looping setter wraps against this GIF's duration.
        orgDuration = decoData.orgDuration
    }

    override fun initFromSourceInfo(sourceInfo: DecoSourceInfo, asset: VLAssetContent?)
    {
        super.initFromSourceInfo(sourceInfo, asset)

        if (isSourceExternal() || isSourceAppInternal() || isSourceInternal())
        {
            decoState = collectOrgResourceInfo()
            // A new GIF starts with its whole length, 0 to orgDuration, as the source range.
            sourceTimeRange = CMTimeRange(CMTime.kZero(), orgDuration)
        }
    }

    override fun replaceFrom(decoData: DecoData)
    {
        super.replaceFrom(decoData)

        // After a replace, the display range is realigned to the new source range.
        syncDisplayTimeRangeWithSourceTimeRange()
    }

    override fun restorePaidFeaturesFrom(decoData: DecoData)
    {
        super.restorePaidFeaturesFrom(decoData)

        val decoVLGif = decoData as? VLGIF ?: return

        // Copies only the source range from the other GIF; a non-GIF deco leaves it unchanged.
        sourceTimeRange = decoVLGif.sourceTimeRange.copy()
    }

    override fun newInstance(): DecoData
    {
        return VLGIF()
    }

    override fun type(): String
    {
        return "gif"
    }

    override fun info(): String
    {
        val info = StringBuilder()

        info.append("Type: GIF\n")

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
        info.append("Source range: 0s ~ ").append(orgDuration.seconds).append("s\n")

        if (!isSourceAppInternal())
            info.append(MediaUtil.getVideoAdditionalInfo(sourcePath))

        return info.toString()
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?)
    {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        decoState = collectOrgResourceInfo(jsonObject)
    }

    override fun flipSourceTimeRange()
    {
        // Mirrors the range inside one loop: with a 4s GIF, a range of 0.5–1.5s gets a start of (4
        // - 1.5) mod 4 = 2.5s, and a full 0–4s range stays at 0. Only the start moves.
        sourceTimeRange.start = orgDuration.minus(sourceTimeRange.endExclusive.rem(orgDuration)).rem(orgDuration)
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
        private const val kORG_DURATION = "org_duration"
        private const val kORG_SIZE = "org_size"
    }
}
