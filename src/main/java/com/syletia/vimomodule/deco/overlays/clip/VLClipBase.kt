/*
 * Models a media clip overlay whose type string selects photo, video, GIF or blank behavior, and
 * keeps the source's original size, duration, audio presence and the part of the source it plays.
 * A fresh clip goes through initFromSourceInfo or initBlank, both ending in checkAndLoadSource,
 * which probes the file and sets isValid. unarchiveFromJsonObject reuses stored original metadata
 * when every key it needs is present and probes the file otherwise. The sourceTimeRange setter
 * normalizes ranges by type, so clipType must be set before a range is assigned. Source, local and
 * global times convert through the range start and speed, and audio gain comes from key frames at
 * display time.
 */
package com.syletia.vimomodule.deco.overlays.clip

import android.media.MediaFormat

import com.selvatix.vimo.manager.GIFCacheDirManager
import com.syletia.gifndk.GifDecoder
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoAnimationInfo
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.deco.overlays.OverlayDecoData
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.project.ProjectContext
import com.syletia.vimomodule.resource_manager.ImageAssetManager
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeRangeUtil
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.CGSize
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil

import org.json.JSONObject

import kotlin.math.floor

/**
 * Media clip model.
 * Supports photo, video, GIF and blank clips.
 */
open class VLClipBase : OverlayDecoData(), IVLAudibleComp {

    companion object {
        const val Clip_DefaultBlankSize = 128f

        const val ClipType_None = "none"

        const val ClipType_Photo = "photo"
        const val ClipType_Video = "video"
        const val ClipType_GIF = "gif"

        const val ClipType_Blank = "blank"

        /** Json keys */
        const val kCLIP_TYPE = "type"
        const val kCLIP_SRC_TIME_RANGE = "sourceTimeRange"

        const val kCLIP_DURATION = "duration"

        const val kCLIP_ORG_DURATION = "org_duration"
        const val kCLIP_ORG_SIZE = "org_size"

        const val kCLIP_MUTE = "mute"
        const val kCLIP_REVERSE = "reverseVideo"

        const val kCLIP_VOLUME = "volume"
        const val kCLIP_ORG_HAS_AUDIO = "org_has_audio"

        const val kCLIP_REVERSE_PATH = "reverseVideoPath"

        const val kCLIP_GIF_ORG_DURATION = "gifOrgDuration"

        const val kCLIP_AUDIO_FADE = "audiofade"
    }

    // 다운스케일 / 리버스 등이 적용된 이후의 소스의 에뮬레이터 경로
    var appliedSourcePath: String? = null

    /**
     * Starts from a copy of sourceInfo. When appliedSourcePath is set and differs from
     * sourcePath2, as with a downscaled or reversed file, it marks the origin internal and stores
     * the path relative to the project; projectContext and its path must be non-null then, or the
     * !! throws.
     */
    override val appliedSourceInfo: DecoSourceInfo
        get() {
            val info = this.sourceInfo.copy()

            val sourcePath = appliedSourcePath
            if (sourcePath != null && sourcePath2 != sourcePath) {
                // modified only sourcePath ex)downscale, reverse video
                info.sourceOrigin = "internal"

                val absolutePath = projectContext!!.path!!
                // Every occurrence of the project path is removed, so "/p/proj" with
                // "/p/proj/rev/a.mp4" gives "/rev/a.mp4".
                info.sourceIntRelPath = sourcePath.replace(absolutePath, "")

            }
            return info
        }


    override var isMute: Boolean = false

    override var keepPitchAtSpeed: Boolean = true

    override val animationInfo = DecoAnimationInfo(DecoAnimationInfo.clipManagerSet)

    var hasAudioTrack: Boolean = false

    // 비디오인 경우만 화면에 표시되는 것을 원본사이즈가 아닌, 적용합성사이즈를 사용함,.
    override var appliedSize: CGSize = CGSize(1.0f, 1.0f)
        get() {
            // Only a video reports the stored value; every other type reports orgSize, so a value
            // assigned to a photo stays hidden.
            return if (isVideo) field else orgSize
        }
        set(newValue) {
            // Stores a copy, so the clip does not share the caller's instance.
            field = newValue.copy()
        }

    var downScaledVideoPath: String? = null
    var downScaledVideoName: String? = null

    var reversedVideoPath: String? = null
    var reversedVideoName: String? = null
    var isReversed: Boolean = false

    var videoFormat: MediaFormat? = null
    var audioFormat: MediaFormat? = null

    var clipType: String = ClipType_None
    override var orgDuration: CMTime = CMTime.kPositiveInfinity()

        set(value) {
            field = value.copy()
        }

    /**
     * Loop length of one GIF pass, read by the sourceTimeRange setter and by flipSourceTimeRange.
     */
    var gifOrgDuration: CMTime = CMTime.kPositiveInfinity() // GIF 인 경우에만 사용하는 값, GIF 고유 지속시간.
        set(value) {
            field = value.copy()
        }

    override var sourceTimeRange: CMTimeRange = CMTimeRange.kZeroRange()
        set(value) {
            // A video keeps the range as given, a GIF gets its start wrapped, and photo, blank and
            // none keep only the duration, starting at zero.
            field  = when {
                isVideo -> value.copy()
                isGIF -> {
                    val range = value.copy()

                    // 음수 시작 시간은 GIF 지속시간 단위로 양수 범위로 옮김
                    var start = range.start.seconds
                    if (start < 0) {
                        // Example: start -2.5 s with a 1 s GIF gives floor(-2.5) = -3, so 3 s is
                        // added and the start becomes 0.5 s.
                        start += -floor(start/gifOrgDuration.seconds) * gifOrgDuration.seconds
                    }
                    // Only the start is replaced; the duration stays as given.
                    range.start = CMTime.newWithSeconds(start)
                    range
                }

                else -> {
                    CMTimeRange(CMTime.kZero(), value.duration)
                }
            }
        }

    val duration: CMTime
        get() = sourceTimeRange.duration

    /**
     * Initialize
     */

    protected fun initFromSourceInfo(clipType: String, sourceInfo: DecoSourceInfo, projectContext: ProjectContext? = null){
        // Set first, because loading and the sourceTimeRange setter both branch on the type.
        this.clipType = clipType
        projectContext?.let { this.projectContext = it }

        this.sourceInfo = sourceInfo.copy()

        // Resolved before checkAndLoadSource, which reads sourcePath2.
        sourcePath2 = this.resolveSourcePath()

        checkAndLoadSource()
    }


    protected fun initBlank() {
        clipType = ClipType_Blank
        sourceInfo =  DecoSourceInfo.newNoneInfo()

        checkAndLoadSource()
    }


    private fun checkAndLoadSource() {
        // Blank clips have no file and skip the check; a missing file marks the clip invalid
        // without probing it.
        if (!this.isBlank  && !FileUtil.checkFileExists(sourcePath2)) {
            isValid = false
            return
        }
        isValid = loadResourceInfo()
    }


    private fun loadResourceInfo(): Boolean {
        return when {
            isVideo -> loadVideoInfoFromPath(sourcePath2)
            isPhoto -> loadPhotoInfoFromPath(sourcePath2)
            isGIF -> loadGIFInfoFromPath(sourcePath2)
            else -> {
                orgSize = CGSize(Clip_DefaultBlankSize, Clip_DefaultBlankSize)
                orgDuration = CMTime.kPositiveInfinity()
                sourceTimeRange = VimoModuleConfig.photoBlankSourceRange
                hasAudioTrack = false
                true
            }
        }
    }


    // 저장된 원본 정보가 있으면 사용하고, 없으면 파일에서 읽음
    private fun loadResourceInfo(jsonObject: JSONObject): Boolean {
        var loaded = true
        if (isVideo) {
            if (!FileUtil.checkFileExists(sourcePath2)) {
                return false
            }
            // Video needs all three stored keys; if any one is missing, the file is probed
            // instead. The range set here spans the whole video and is replaced by the caller with
            // the stored range.
            if (jsonObject.has(kCLIP_ORG_DURATION) && jsonObject.has(kCLIP_ORG_SIZE) && jsonObject.has(kCLIP_ORG_HAS_AUDIO)) {
                orgSize = CGUtil.sizeFromJsonArray(jsonObject.getJSONArray(kCLIP_ORG_SIZE))!!
                orgDuration = CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kCLIP_ORG_DURATION))
                sourceTimeRange = CMTimeRange(CMTime.kZero(), orgDuration)
                hasAudioTrack = JsonUtil.getBoolean(jsonObject, kCLIP_ORG_HAS_AUDIO, true)
            } else {
                loaded = loadVideoInfoFromPath(sourcePath2)
            }
        } else if (isPhoto) {
            if (!FileUtil.checkFileExists(sourcePath2)) {
                return false
            }
            if (!jsonObject.has(kCLIP_ORG_SIZE)) {
                loaded = loadPhotoInfoFromPath(sourcePath2)
            } else {
                orgSize = CGUtil.sizeFromJsonArray(jsonObject.getJSONArray(kCLIP_ORG_SIZE))!!
                orgDuration = CMTime.kZero()
                sourceTimeRange = VimoModuleConfig.photoBlankSourceRange
                hasAudioTrack = false
            }
        } else if (isGIF) {
            if (!FileUtil.checkFileExists(sourcePath2)) {
                return false
            }
            // GIF needs its own loop length stored as well as size and duration before the file
            // probe can be skipped.
            if (jsonObject.has(kCLIP_ORG_DURATION) && jsonObject.has(kCLIP_ORG_SIZE) && jsonObject.has(kCLIP_GIF_ORG_DURATION)) {
                orgSize = CGUtil.sizeFromJsonArray(jsonObject.getJSONArray(kCLIP_ORG_SIZE))!!
                orgDuration = CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kCLIP_ORG_DURATION))
                gifOrgDuration = CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kCLIP_GIF_ORG_DURATION))
                sourceTimeRange = CMTimeRange(CMTime.kZero(), gifOrgDuration)
                hasAudioTrack = false
            } else {
                loaded = loadGIFInfoFromPath(sourcePath2)
            }
        } else {
            // Blank and none need no file check.
            orgSize = CGSize(Clip_DefaultBlankSize, Clip_DefaultBlankSize)
            orgDuration = CMTime.kZero()
            sourceTimeRange = VimoModuleConfig.photoBlankSourceRange
            hasAudioTrack = false
        }
        return loaded
    }


    /**
     * Returns false when the probe gives null or an unavailable result, and leaves the fields as
     * they were.
     */
    private fun loadVideoInfoFromPath(path: String): Boolean {
        val videoInfo = MediaUtil.getVideoInfo(path)
        if (videoInfo != null && videoInfo.mAvailable) {
            orgSize = videoInfo.mSize
            orgDuration = CMTime.newWithSeconds(videoInfo.mDuration, CMTime.DEFAULT_TIMESCALE)
            sourceTimeRange = CMTimeRange(CMTime.kZero(), orgDuration)
            hasAudioTrack = videoInfo.hasAudioTrack
            return true
        }
        return false
    }


    private fun loadPhotoInfoFromPath(path: String): Boolean {
        val photoInfo = MediaUtil.getPhotoInfo(path)
        if (photoInfo != null && photoInfo.mAvailable) {
            orgSize = photoInfo.mSize
            orgDuration = CMTime.kPositiveInfinity()
            sourceTimeRange = VimoModuleConfig.photoBlankSourceRange
            hasAudioTrack = false
            return true
        }
        return false
    }


    private fun loadGIFInfoFromPath(path: String): Boolean {
        var loaded = false
        var decoder: GifDecoder? = null
        try {
            decoder = GifDecoder()
            // The decoder caches into a directory derived from the path.
            if (decoder.vlLoad(path, 30, 100, GIFCacheDirManager.cachePathFor(path))) {
                orgSize = CGSize(decoder.width.toFloat(), decoder.height.toFloat())
                // The decoder's duration is divided by 1000, so 2500 becomes 2.5 s. The loop
                // length goes to gifOrgDuration, while orgDuration is left unbounded.
                gifOrgDuration = CMTime.newWithSeconds(decoder.duration / 1000.0)
                orgDuration = CMTime.kPositiveInfinity()
                sourceTimeRange = CMTimeRange(CMTime.kZero(), gifOrgDuration)
                hasAudioTrack = false
                loaded = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Closes the decoder on success, failure and exception alike, whenever it was created.
        decoder?.vlClose()
        return loaded
    }


    /**
     * Check methods
     */
    override fun hasSourceFile() = isVideo || isPhoto || isGIF

    val isVideo get() = (clipType == ClipType_Video)

    val isPhoto get() = (clipType == ClipType_Photo)

    val isGIF get() = (clipType == ClipType_GIF)

    val isBlank get() = (clipType == ClipType_Blank)

    /**
     * 이미지처럼 재생시간 없는 타입인가?
     */
    val isStillImage get() = !isMovieClip

    /**
     *  재생시간 제어가 가능한 타입들
     */
    val isMovieClip get() = isVideo || isGIF

    /**
     * Videos are excluded; only photos and GIFs report a thumbnail image.
     */
    fun hasThumbnailImage() = isPhoto || isGIF

    /**
     * Only videos cannot repeat; photos, GIFs and blanks can.
     */
    override val repeatable: Boolean
        get() = !isVideo

    /**
     * Example: range start 2 s at speed 2 maps source 6 s to (6 - 2) / 2 = 2 s local.
     */
    override fun sourceToLocalTime(sourceTime: CMTime): CMTime {
		return sourceTime.minus(sourceTimeRange.start).times(1.0/speed)
    }

    /**
     * Inverse of sourceToLocalTime: local 2 s at speed 2 with start 2 s gives 2 + 2 × 2 = 6 s.
     */
    override fun localToSourceTime(localTime: CMTime): CMTime {
        return sourceTimeRange.start.plus(localTime.times(speed))
    }

    override val maxScale = 10.0

    /**
     * Appends the reverse flag, so the reversed and forward use of one source get different IDs.
     */
    override val uniqueContentID: String
        get() = super.uniqueContentID + "_R$isReversed"

    override fun canResizeAspect() = true

    override fun canResizeFree() = false

    override fun canRotate() = true

    override fun canCropByHandle() = true

    override fun canCropByControl() = true

    override fun canDelete() = false

    /**
     * Blank clips cannot be edited on screen; every other type can.
     */
    override fun isScreenEditable(): Boolean = !isBlank

    override fun getKeyFrameLayerSet(): Set<String> = super.getKeyFrameLayerSet().plus(setOf("volume"))

    override fun getPartialSettableLayers(): Set<String> {
        // 블랭크는 전부 안통함
        if (isBlank) return emptySet()

        // Intensity is dropped in every case. Volume stays only for a video that has an audio
        // track.
        return when {
            isVideo && hasAudioTrack -> {
                getKeyFrameLayerSet().minus("intensity")
            }
            else -> {
                getKeyFrameLayerSet().minus("intensity").minus("volume")
            }
        }
    }


    override fun defaultKeyFrameSet(): DecoKeyFrameSet {
        return super.defaultKeyFrameSet().also {
            // 너비를 기본값 1f로 설정
            it.transform?.width = 1f
        }
    }


    override fun orgAspectRatio(): Float {
        // A zero or negative height gives 1 instead of dividing; 1920×1080 gives about 1.78.
        return if (orgSize.height > 0f) orgSize.width / orgSize.height else 1f
    }


    /**
     * Serialize & Deserialize
     */
    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {

        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // Read before loadResourceInfo and the range setter, since both branch on it; getString
        // throws if the key is absent.
        this.clipType = jsonObject.getString(kCLIP_TYPE)

        this.isValid = loadResourceInfo(jsonObject)

        // Replaces the range set during loading with the stored one, passed through the
        // type-specific setter.
        this.sourceTimeRange = CMTimeRangeUtil.jsonArrayToTimeRange(jsonObject.getJSONArray(kCLIP_SRC_TIME_RANGE))

        // 사진/블랭크는 저장된 duration 값으로 소스 구간을 덮어씌워줌
        if ((this.isPhoto || this.isBlank) && jsonObject.has(kCLIP_DURATION)) {
            // For photos and blanks, the stored duration alone rebuilds the range from zero.
            val savedDuration = CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kCLIP_DURATION))
            this.sourceTimeRange = CMTimeRange(CMTime.kZero(), savedDuration)
        }

        this.isMute = JsonUtil.getBoolean(jsonObject, kCLIP_MUTE, false)

        this.isReversed = JsonUtil.getBoolean(jsonObject, kCLIP_REVERSE, false)
    }

    /**
     * Writes every original-metadata key for every type, so a reloaded clip usually takes the
     * stored-metadata path and skips probing.
     */
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)
        jsonObject.apply {
            put(kCLIP_TYPE, clipType)
            put(kCLIP_SRC_TIME_RANGE, CMTimeRangeUtil.timeRangeToJsonArray(this@VLClipBase.sourceTimeRange))

            /** 추가 정보들 */
            put(kCLIP_MUTE, isMute)
            put(kCLIP_REVERSE, isReversed)

            put(kCLIP_ORG_SIZE, CGUtil.sizeToJsonArray(this@VLClipBase.orgSize))
            put(kCLIP_ORG_DURATION, CMTimeUtil.timeToJsonArray(this@VLClipBase.orgDuration))
            put(kCLIP_ORG_HAS_AUDIO, this@VLClipBase.hasAudioTrack)

            put(kCLIP_GIF_ORG_DURATION, CMTimeUtil.timeToJsonArray(this@VLClipBase.gifOrgDuration))

        }
    }


    override fun newInstance(): DecoData = VLClipBase()

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)
        // Non-clip sources stop after the base copy.
        val clip = other as? VLClipBase ?: return

        clipType = clip.clipType
        // Again after clipType: the setter keeps a video's range as it is only once the type is known.
        sourceTimeRange = clip.sourceTimeRange
        appliedSourcePath = clip.appliedSourcePath
        // Reads through the other clip's getter, so for a non-video source the stored value
        // becomes that clip's orgSize.
        appliedSize = clip.appliedSize
        isMute = clip.isMute
        keepPitchAtSpeed = clip.keepPitchAtSpeed
        hasAudioTrack = clip.hasAudioTrack
        downScaledVideoPath = clip.downScaledVideoPath
        downScaledVideoName = clip.downScaledVideoName
        reversedVideoPath = clip.reversedVideoPath
        reversedVideoName = clip.reversedVideoName
        isReversed = clip.isReversed
        // The format objects are shared with the other clip by reference.
        videoFormat = clip.videoFormat
        audioFormat = clip.audioFormat
        // These are assigned after sourceTimeRange, so the setter's GIF branch above ran with this
        // clip's earlier gifOrgDuration.
        orgDuration = clip.orgDuration
        gifOrgDuration = clip.gifOrgDuration
    }

    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)

        val clip = decoData as? VLClipBase ?: return

        // Beyond the base data, only the mute flag is carried over.
        this.isMute = clip.isMute
    }

    override fun restorePaidFeaturesFrom(decoData: DecoData) {
        super.restorePaidFeaturesFrom(decoData)

        val clip = decoData as? VLClipBase ?: return

        // Restores the source range through the setter, so it is normalized for this clip's type.
        this.sourceTimeRange = clip.sourceTimeRange.copy()
    }


    fun checkNotExceedSize(size: CGSize): Boolean {
        // Compares longer side with longer side and shorter with shorter, so orientation does not
        // matter: 1080×1920 fits 1920×1080.
        return orgSize.maxSide <= size.maxSide && orgSize.minSide <= size.minSide
    }

    fun containsDisplayTime(time: CMTime): Boolean {
        return displayTimeRange.containsTime(time)
    }

    override fun getSpeedScaledDuration(targetSpeed: Double, portion: Double): CMTime {
        // Example: a 10 s range, portion 0.5 and speed 2 give 10 × 0.5 / 2 = 2.5 s.
        return duration.times(portion/ targetSpeed )
    }

    override fun changeSpeedAndDuration(targetSpeed: Double) {
        speed = targetSpeed
        // The display duration becomes the source duration divided by speed (10 s at 2× gives 5
        // s); the display start is untouched.
        displayTimeRange.duration = duration.div(targetSpeed)
    }

    // 소스 구간을 원본 끝 기준으로 뒤집음 (리버스 비디오용)
    fun flipSourceTimeRange() {
        if (isVideo) {
            // Mirrors the range against the video end while keeping its duration: [2 s, 5 s) in a
            // 10 s video becomes a start of 5 s.
            sourceTimeRange.start = orgDuration.minus(sourceTimeRange.endExclusive)
        } else if (isGIF) {
            // Mirrors within one GIF loop: with a 1 s loop, start 0.3 s and duration 2 s, the end
            // 2.3 s wraps to 0.3 s and the start becomes 0.7 s. The outer rem turns an end that
            // falls on a loop boundary into start 0.
            sourceTimeRange.start = gifOrgDuration.minus(sourceTimeRange.endExclusive.rem(gifOrgDuration)).rem(gifOrgDuration)
        }
    }

    // 소스를 표시할 수 없을 때 no-media 이미지를 보여주는 사진 클립으로 전환
    fun convertToErrorClip() {
        // Turns the clip into a valid photo showing the no-media asset at that asset's size; the
        // time ranges are left as they were.
        clipType = ClipType_Photo
        sourceInfo = DecoSourceInfo.newExternalInfo(-1L, ImageAssetManager.noMediaImagePath)
        sourcePath2 = ImageAssetManager.noMediaImagePath
        appliedSourcePath = ImageAssetManager.noMediaImagePath
        orgSize = ImageAssetManager.ASSET_NO_MEDIA_IMAGE_SIZE.copy()
        isValid = true
        supportType = "free"
    }

    /**
     * Time Convert (Global <-> Local <-> Source <-> SourceLocalTimeRange)
     */

    override fun sourceToGlobalTime(sourceTime: CMTime): CMTime {
        // Source time goes to local time and then to global time.
        return localToGlobalTime(sourceToLocalTime(sourceTime))
    }

    /**
     * Global time goes to local time and then to source time.
     */
    override fun globalToSourceTime(globalTime: CMTime): CMTime {
        return localToSourceTime(globalToLocalTime(globalTime))
    }

    val usableNormalVideoPath: String
        get() {
            // Prefers the downscaled file when one exists and otherwise falls back to the resolved
            // source path.
            return downScaledVideoPath ?: sourcePath2
        }


    /**
     * 최종 합성 시 사용될 오디오 게인 반환
     *
     * @param time displayTime
     */

    override fun getAudioGainAtDisplayTime(time: CMTime): Float {
        // A muted clip, or any time outside the display range, gives zero gain.
        if (isMute) return 0f
        if (!displayTimeRange.containsTime(time)) return 0f

        // Uses the volume from the combined audio key frame at that time, or zero when the key
        // frame has none.
        val keyValue = this.combinedAudioKeyFrameAtTime(time)
        keyValue.volume?.let {
            return it.value
        } ?: kotlin.run {
            return 0f
        }
    }


    override fun type(): String = "media_clip"

}
