/*
 * Ties an animated GIF to a timed overlay. initFromSourceInfo or unarchiving resolves the path and
 * opens a GifDecoder, which records the GIF's size and duration and resets the source range to the
 * whole clip. Timeline times are then turned into GIF milliseconds through speed and the source
 * range start. Frames are read from the decoder on demand. getFrameAtTime and release both lock on
 * this object, so a frame read cannot overlap with closing the decoder.
 */
package com.syletia.vimomodule.deco.overlays.pip

import com.syletia.vimomodule.base_definitions.IJsonParser
import android.graphics.Bitmap

import com.selvatix.vimo.manager.GIFCacheDirManager
import com.syletia.gifndk.GifDecoder
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.IVLRangedComp
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeRangeUtil
import com.syletia.vimoutil.util.CGSize

import org.json.JSONObject

import kotlin.math.floor

class PIPGIFData : PIPDecoData(), IVLRangedComp {

    companion object {
        const val kPIP_GIF_SRC_TIME_RANGE = "sourceTimeRange"
    }

    var decoder : GifDecoder? = null

    // A negative start time is wrapped into the GIF's duration.
    override var sourceTimeRange: CMTimeRange = CMTimeRange.kZeroRange()
        set(value) {
            field = value.copy()
            var gifTime = field.start.seconds
            if (gifTime < 0) {
                // With a start of -1.5 s and a 2 s GIF, floor(-0.75) is -1, so 2 s is added and
                // the start becomes 0.5 s.
                gifTime += -floor(gifTime / gifOrgDuration.seconds) * gifOrgDuration.seconds
            }
            val newGifTime = CMTime.newWithSeconds(gifTime)
            field.start = newGifTime
        }

    /**
     * The duration is infinite and repeatable is true, so the overlay can be stretched beyond a
     * single pass of the GIF.
     */
    override var orgDuration: CMTime = CMTime.kPositiveInfinity()
    override val repeatable = true

    /**
     * This is the real length of one GIF loop, which the sourceTimeRange setter needs in order to
     * wrap negative starts.
     */
    var gifOrgDuration: CMTime = CMTime.kZero()

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Life cycle

    private fun loadResource() : Boolean {
        val photoInfo = MediaUtil.getPhotoInfo(sourcePath2)

        var success = false

        // The decoder is only tried when the photo info reports that the file is available;
        // otherwise the method returns false and leaves decoder untouched.
        if (photoInfo != null && photoInfo.mAvailable) {
            orgSize = photoInfo.mSize

            try {
                decoder = GifDecoder()
                val cachePath = GIFCacheDirManager.cachePathFor(sourcePath2)
                val ret = decoder!!.vlLoad(sourcePath2, 30, 100, cachePath)
                if (ret) {
                    // The size first taken from the photo info is replaced by the decoder's frame
                    // size. The duration is converted from milliseconds.
                    orgSize = CGSize(decoder!!.getWidth(), decoder!!.getHeight())
                    gifOrgDuration = CMTime.newWithSeconds(decoder!!.getDuration() / 1000.0)
                    // On every successful load, any earlier source range is replaced by the full
                    // GIF.
                    sourceTimeRange = CMTimeRange(CMTime.kZero(), gifOrgDuration)
                    success = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Both a false return from vlLoad and a thrown exception lead here, so a half-opened
            // decoder is closed and cleared.
            if (!success) {
                decoder?.vlClose()
                decoder = null
            }
        }

        return success
    }

    override fun archiveToJsonObject(): JSONObject {
        val json = super.archiveToJsonObject()
        json.put(kPIP_GIF_SRC_TIME_RANGE, CMTimeRangeUtil.timeRangeToJsonArray(sourceTimeRange))
        return json
    }
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // Loading comes first, so gifOrgDuration is known before the archived range below goes
        // through the wrapping setter. It also means the archived range overrides the full-clip
        // range that the load sets.
        this.isValid = loadResource()

        // PIP GIF
        sourceTimeRange = CMTimeRangeUtil.jsonArrayToTimeRange(jsonObject.getJSONArray(kPIP_GIF_SRC_TIME_RANGE))
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // DecoData Override

    override fun newInstance(): DecoData = PIPGIFData()

    override fun copyDataFrom(other: DecoData) {
        projectContext = other.projectContext
        // The copy is made by round-tripping the other object's archived JSON, after which layerID
        // is copied over.
        reloadFromJsonObject(other.archiveToJsonObject())
        layerID = other.layerID
    }

    override fun globalToSourceTime(globalTime: CMTime): CMTime {
        return localToSourceTime(globalToLocalTime(globalTime))
    }

    override fun sourceToGlobalTime(sourceTime: CMTime): CMTime {
        return localToGlobalTime(sourceToLocalTime(sourceTime))
    }

    override fun localToSourceTime(localTime: CMTime): CMTime {
        val vlSpeed = speed
        val gifLocalTime = localTime.times(vlSpeed)
        // The source time is start plus local time times speed. With a start of 0.5 s, a speed of
        // 2 and a local time of 1 s, the source time is 2.5 s.
        return sourceTimeRange.start.plus(gifLocalTime)
    }

    fun getGIFTime(time: CMTime): Int {
        val gifTime = globalToSourceTime(time)
        // The milliseconds are truncated to Int, which is the form getFrameAtTime takes.
        return gifTime.milliseconds.toInt()
    }

    @Synchronized
    fun getFrameAtTime(millis: Int): Bitmap? {
        return decoder?.getFrameAtTime(millis)
    }

    override fun sourceToLocalTime(sourceTime: CMTime): CMTime {
        val vlSpeed = speed
        val gifLocalTime = sourceTime.minus(sourceTimeRange.start)
        // This is the inverse of localToSourceTime: 2.5 s goes back to (2.5 − 0.5) / 2 = 1 s.
        return gifLocalTime.times(1.0 / vlSpeed)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Override

    override fun type() : String = "pip_gif"

    override fun changeSpeedAndDuration(targetSpeed: Double) {
        // The display duration scales by old speed over new speed. A 4 s clip sped from 1 to 2
        // gives a ratio of 0.5 and becomes 2 s, so it still covers the same source span.
        val ratio = this.speed / targetSpeed
        this.speed = targetSpeed
        this.displayTimeRange!!.duration = this.displayTimeRange!!.duration * ratio
    }

    // The thumbnail is the GIF's first frame, read from the decoder; nothing is stored.
    override var thumbnail: Bitmap?
        get() {
            // The result is null when no decoder is open.
            return getFrameAtTime(0)
        }
        set(value) {}

    fun initFromSourceInfo(sourceInfo: DecoSourceInfo, projectContext: ProjectContext? = null) {
        this.sourceInfo = sourceInfo.copy()

        if (projectContext != null) {
            this.projectContext = projectContext
        }

        // The path is resolved after sourceInfo and any given projectContext are set, and loading
        // uses that path.
        this.sourcePath2 = resolveSourcePath()
        this.isValid = loadResource()
    }

    override fun release() {
        synchronized(this) {
            decoder?.vlClose()
            decoder = null
        }

        // The decoder is closed under the same lock as getFrameAtTime before the superclass
        // releases the rest.
        super.release()
    }
}
