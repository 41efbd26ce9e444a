/*
 * A picture-in-picture video deco that wraps a VLClip and hands most timing, size, flip, speed and
 * source properties through to that clip. Both archiveToJsonObject and unarchiveFromJsonObject
 * round-trip the clip through JSON, and copyDataFrom is built on that round trip. Unarchiving
 * creates a fresh clip, picks its applied path, size, validity and thumbnail, and seeds a default
 * volume key frame. Most getters force-unwrap videoClip, so they need a clip to be set first,
 * while setters quietly do nothing when there is none.
 */
package com.syletia.vimomodule.deco.overlays.pip

import com.syletia.vimomodule.base_definitions.IJsonParser
import android.graphics.Bitmap

import com.syletia.vimomodule.clip.VLClip
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperSingleFloat
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.JsonUtil

import java.io.File

import org.json.JSONObject

class PIPVideoData: PIPDecoData(), IVLAudibleComp {
    companion object {
        /**
         * JSON keys for this deco's extra fields; the converted-name key is written only when the
         * clip has a down-scaled name.
         */
        const val kPIP_VIDEO_CLIP_CONVERTED_NAME: String      = "pip_video_clip_converted_name"
        const val kPIP_VIDEO_CLIP_INFO: String                = "pip_video_clip_info"
        const val kPIP_VIDEO_MUTE: String                     = "pip_video_mute"
    }

    var videoClip: VLClip? = null                               // 동영상 클립.
    override var isMute : Boolean = false    // 음소거 여부.

    override fun allowOverlap(): Boolean {
        return false
    }

    override fun type(): String {
        return "pip_video"
    }

    /**
     * Needs videoClip to be set; the base class fields come first, then the clip's own archive and
     * the mute flag.
     */
    override fun archiveToJsonObject(): JSONObject {
        val jsonObject = super.archiveToJsonObject()

        val videoClip = this.videoClip!!
        // Left out when there is no down-scaled name, and unarchiveFromJsonObject then falls back
        // to the clip's own source path.
        videoClip.downScaledVideoName?.let { videoClip.downScaledVideoName!!.let { jsonObject.put(kPIP_VIDEO_CLIP_CONVERTED_NAME, videoClip.downScaledVideoName!!) }}
        jsonObject.put(kPIP_VIDEO_CLIP_INFO, videoClip.archiveToJsonObject())
        jsonObject.put(kPIP_VIDEO_MUTE, this.isMute)
        return jsonObject
    }

    /**
     * The clip works out its new display range for the target speed, and copying it back keeps the
     * deco and clip ranges in step.
     */
    override fun changeSpeedAndDuration(targetSpeed: Double)
    {
        val videoClip = this.videoClip!!
        videoClip.changeSpeedAndDuration(targetSpeed)
        this.displayTimeRange = videoClip.displayTimeRange
    }

    override fun newInstance(): DecoData = PIPVideoData()

    /**
     * projectContext is set before the reload because unarchiveFromJsonObject builds the converted
     * video path from it; the JSON round trip also gives the copy its own new VLClip.
     */
    override fun copyDataFrom(other: DecoData)
    {
        this.projectContext = other.projectContext
        this.reloadFromJsonObject(other.archiveToJsonObject())
        // The layer ID is assigned after the reload so the copy keeps the other deco's layer.
        this.layerID = other.layerID
    }

    /**
     * Returns a copy of the clip's source info, so changes to it don't reach the clip. When the
     * applied path differs from sourcePath2, the copy is marked internal with the project path
     * removed, e.g. project "/p" and applied "/p/converted_video/a.mp4" give
     * "/converted_video/a.mp4".
     */
    val appliedSourceInfoOfClip: DecoSourceInfo
        get() {
            val videoClip = this.videoClip!!
            val ret = videoClip.sourceInfo.copy()
            if (videoClip.appliedSourcePath != null && videoClip.sourcePath2 != videoClip.appliedSourcePath) {
                ret.sourceOrigin = "internal"
                ret.sourceIntRelPath = videoClip.appliedSourcePath!!.replace(this.projectContext!!.path!!, "")
            }
            return ret
        }

    override val appliedPath: String
        get()  {
            return this.videoClip?.appliedSourcePath ?: ""
        }

    /**
     * Gain is 0 when muted or when time is outside the display range; otherwise it comes from the
     * combined volume key frame, and a missing volume value also gives 0.
     */
    override fun getAudioGainAtDisplayTime(time: CMTime): Float
    {
        if (this.isMute) {
            return 0.0f
        }

        if (this.displayTimeRange.containsTime(time)) {
            val keyFrame = this.combinedAudioKeyFrameAtTime(time)
            return keyFrame.volume?.value ?: 0.0f
        }

        return 0.0f
    }

    /**
     * The setter mirrors every range into the clip, so the clip's time conversions follow the
     * deco's timing.
     */
    override var displayTimeRange: CMTimeRange
        get() {
            return super.displayTimeRange
        }
        set(value) {
            super.displayTimeRange = value
            this.videoClip?.let { videoClip -> videoClip.displayTimeRange = value }
        }

    val hasAudioTrack: Boolean
        get() {
            return this.videoClip!!.hasAudioTrack
        }

    /**
     * Adds the "volume" layer to the base layers, which matches the default volume key frame
     * seeded on unarchive.
     */
    override fun getKeyFrameLayerSet(): Set<String> {
        return super.getKeyFrameLayerSet() + setOf("volume")
    }

    /**
     * Unlike the setter, the getter force-unwraps and throws when no clip is set.
     */
    override var orgDuration: CMTime
        get() {
            return this.videoClip!!.orgDuration
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.orgDuration = value }
        }

    // kept by the video clip, like orgDuration
    override var keepPitchAtSpeed: Boolean
        get() = this.videoClip?.keepPitchAtSpeed ?: true
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.keepPitchAtSpeed = value }
        }

    override var orgSize: CGSize
        get() {
            this.videoClip!!.let { videoClip -> return videoClip.orgSize }
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.orgSize = value }
        }

    /**
     * The category is always marked paid, and a source pair is attached only when the clip's
     * source is paid; with no clip it stays null.
     */
    override val paidItemsInfo: DecoData.PaidItemsInfo
        get() {
            val paidItemsInfo = super.paidItemsInfo
            paidItemsInfo.isCategoryPaid = true
            paidItemsInfo.paidSourceInfo = this.videoClip?.let { videoClip ->
                if (videoClip.isSourcePaid) Pair("app_internal", "media_stock") else null }
            return paidItemsInfo
        }

    override val repeatable: Boolean
        get() {
            return this.videoClip!!.repeatable
        }

    /**
     * Gives an empty string when there is no clip.
     */
    override var sourcePath2: String
        get() {
            return this.videoClip?.sourcePath2 ?: ""
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.sourcePath2 = value }
        }

    override var sourceTimeRange: CMTimeRange
        get() {
            return this.videoClip!!.sourceTimeRange
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.sourceTimeRange = value }
        }

    override var speed: Double
        get() {
            return this.videoClip!!.speed
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.speed = value }
        }

    override var thumbnail: Bitmap?
        get() {
            return this.videoClip?.firstThumbnail
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.firstThumbnail = value }
        }

    val videoSize: CGSize
        get() {
            return this.videoClip!!.appliedSize
        }

    /**
     * The time conversions below are left to the clip, which uses the display range pushed into it
     * by the displayTimeRange setter.
     */
    override fun globalToSourceTime(globalTime: CMTime): CMTime
    {
        return this.videoClip!!.globalToSourceTime(globalTime)
    }

    override var isXFlip: Boolean
        get()  {
            return this.videoClip!!.isXFlip
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.isXFlip = value }
        }

    override var isYFlip: Boolean
        get()  {
            return this.videoClip!!.isYFlip
        }
        set(value) {
            this.videoClip?.let { videoClip -> videoClip.isYFlip = value }
        }

    override fun localToSourceTime(localTime: CMTime): CMTime
    {
        return this.videoClip!!.localToSourceTime(localTime)
    }

    /**
     * Falls back to 1.0 when no clip is set.
     */
    override fun orgAspectRatio(): Float
    {
        return this.videoClip?.orgAspectRatio() ?: 1.0f
    }

    /**
     * Only the mute flag is copied here, and only from another PIPVideoData; other deco types get
     * just the base class replacement.
     */
    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        if (decoData !is PIPVideoData)
            return

        this.isMute = decoData.isMute
    }

    override fun sourceToGlobalTime(sourceTime: CMTime): CMTime {
        return this.videoClip!!.sourceToGlobalTime(sourceTime)
    }

    override fun sourceToLocalTime(sourceTime: CMTime): CMTime {
        return this.videoClip!!.sourceToLocalTime(sourceTime)
    }

    /**
     * Any existing clip is replaced. getJSONObject throws a JSONException when the clip info key
     * is missing.
     */
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        this.videoClip = VLClip()
        val videoClip = this.videoClip!!
        videoClip.reloadFromJsonObject(jsonObject.getJSONObject(kPIP_VIDEO_CLIP_INFO))
        if (jsonObject.has(kPIP_VIDEO_CLIP_CONVERTED_NAME)) {
            // A down-scaled copy exists in the project's converted video folder; use it instead of the source.
            videoClip.downScaledVideoName = jsonObject.getString(kPIP_VIDEO_CLIP_CONVERTED_NAME)
            // projectContext must be non-null here; the path is the project's converted_video
            // folder plus the stored name.
            videoClip.appliedSourcePath = this.projectContext!!.compPath("converted_video") + File.separator + videoClip.downScaledVideoName
            val fileInfo = MediaUtil.getVideoInfo(videoClip.appliedSourcePath!!)
            // If the file's video info can't be read, a 1×1 size is used so appliedSize is never
            // left unset.
            videoClip.appliedSize = fileInfo?.mSize ?: CGSize(1.0f, 1.0f)
        } else {
            // With no converted copy, the clip plays its original source at its original size.
            videoClip.downScaledVideoName = null
            videoClip.appliedSourcePath = videoClip.sourcePath2
            videoClip.appliedSize = videoClip.orgSize
        }
        // super.unarchiveFromJsonObject set the display range before this new clip existed, so it
        // is pushed into the clip here.
        videoClip.displayTimeRange = this.displayTimeRange
        // The deco's validity follows the clip's.
        this.isValid = videoClip.isValid
        this.isMute = JsonUtil.getBoolean(jsonObject, kPIP_VIDEO_MUTE, false)
        // A thumbnail is taken only for a valid clip, from the frame at the start of its source
        // range, given in microseconds.
        if (this.isValid) {
            videoClip.firstThumbnail = MediaUtil.getVideoFrameAtTime(videoClip.appliedSourcePath!!, videoClip.sourceTimeRange.start.microseconds, videoClip.thumbnailSize)
        }
        // When the archive has no volume sequence, a key frame set with volume 1.0 at time zero is
        // passed to the container, so getAudioGainAtDisplayTime gives full volume by default.
        if (this.keyFrameContainer.getSequenceRef("volume") == null) {
            val keyFrameSet = DecoKeyFrameSet()
            keyFrameSet.volume = KeyFrameWrapperSingleFloat(CMTime.kZero(), 1.0f)
            this.keyFrameContainer.setFrames(keyFrameSet.asKeyFrameSet())
        }
    }
}
