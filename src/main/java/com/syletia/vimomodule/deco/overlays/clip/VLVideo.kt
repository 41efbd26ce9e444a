/*
 * Holds a video clip's source facts (pixel size, duration, whether it has audio), either probed
 * from the file through MediaUtil or read back from archived JSON. Setup from a source stores the
 * probe's result code in decoState and then points sourceTimeRange at the whole clip. Audio gain
 * comes from the combined keyframes but is forced to zero when muted, when there is no audio
 * track, or outside the display range. Archive and unarchive share five JSON keys, and copy,
 * replace and restore each carry a different set of fields from another instance.
 */
package com.syletia.vimomodule.deco.overlays.clip

import android.media.MediaFormat
import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.base_definitions.VimoModuleConfig
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoSourceInfo
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.CGUtil
import com.syletia.vimoutil.util.JsonUtil
import java.io.File
import org.json.JSONObject

/** 비디오 클립 */
class VLVideo : VLConvertibleDeco(), IVLAudibleComp {
    //region 생성 존재하는 비디오 파일로부터, 혹은 로컬에 생성된 파일로부터
    /** 비디오 소스 파일로부터 초기화 (failable) */
    override fun initFromSourceInfo(
        sourceInfo: DecoSourceInfo,
        asset: VLAssetContent?
    ) {
        // The probe below reads sourcePath, so it runs after the base initialization.
        super.initFromSourceInfo(sourceInfo, asset)
        // decoState becomes 0, 1002 or 1003. On failure orgDuration keeps its earlier value, so
        // the range below is still built from it.
        this.decoState = collectOrgResourceInfo()
        // For a 12.5s source this gives a range from 0s to 12.5s.
        val displayTimeRangeValue = CMTimeRange(CMTime.kZero(), this.orgDuration)
        //초기 source time range는 비디오 전체를 가리키도록 함
        this.sourceTimeRange = displayTimeRangeValue
    }//endregion

    //region 리소스 처리
    /** 소스 파일로부터 리소스 상태를 업데이트 */
    // <return> DecoData 에러코드
    private fun collectOrgResourceInfo(): Int {
        // A null result yields 1002 and an unavailable one yields 1003. In both cases orgSize,
        // orgDuration and hasAudioTrack are left untouched.
        val info = MediaUtil.getVideoInfo(this.sourcePath)
        if (info == null) return 1002
        if (!info.mAvailable) return 1003
        this.orgSize = info.mSize
        // mDuration is taken as seconds and stored at the default timescale.
        this.orgDuration = CMTime.newWithSeconds(info.mDuration, CMTime.DEFAULT_TIMESCALE)
        this.hasAudioTrack = info.hasAudioTrack
        return 0
    }

    /** json object로부터 리소스 상태를 업데이트 */
    // <return> DecoData 에러코드
    private fun collectOrgResourceInfo(jsonObject: JSONObject): Int {
        // All three keys must be present. If any is absent the source file is probed instead.
        return if (jsonObject.has(kORG_DURATION) &&
            jsonObject.has(kORG_SIZE) &&
            jsonObject.has(kORG_HAS_AUDIO)
        ) {
            val size =
                CGUtil.sizeFromJsonArray(jsonObject.getJSONArray(kORG_SIZE))
            // This throws if the stored size array cannot be turned into a size.
            this.orgSize = size!!
            this.orgDuration = CMTimeUtil.jsonArrayToTime(
                jsonObject.getJSONArray(kORG_DURATION)
            )
            this.hasAudioTrack = JsonUtil.getBoolean(jsonObject, kORG_HAS_AUDIO, true)
            // The fields above are already assigned from JSON even when the file is absent. Here
            // only existence is checked, so 1003 never comes from this branch.
            if (!FileUtil.checkFileExists(this.sourcePath)) return 1002
            0
        } else {
            // 저장된 정보가 없으면 소스 파일에서 직접 수집
            collectOrgResourceInfo()
        }
    }
    //endregion

    //region 오디오 설정
    /** 원본 오디오 음소거 여부 */
    override var isMute = false

    /** 원본 오디오 피치 유지 여부 (속도에서만 유효) */
    override var keepPitchAtSpeed: Boolean = true

    // region MediaFormat 저장
    var audioFormat: MediaFormat? = null

    var videoFormat: MediaFormat? = null

    /**
     * This is the only backing for audioAvailable. It is set by both collectors and by
     * copyDataFrom.
     */
    private var hasAudioTrack: Boolean = false
    //endregion

    override val audioAvailable: Boolean
        get() = hasAudioTrack

    override fun getAudioGainAtDisplayTime(time: CMTime): Float {
        // For example, a muted clip returns 0 even when its volume keyframe is 1.
        if (!this.audioAvailable || this.isMute || !this.displayTimeRange.containsTime(time)) {
            return 0f
        }
        // A keyframe without a volume value also yields silence.
        return this.combinedAudioKeyFrameAtTime(time).volume?.value ?: 0f
    }
    //endregion

    //region 시간 설정
    override var orgDuration: CMTime = VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION_CMTIME.copy()
        set(value) {
            // Holds value.copy() rather than the caller's object.
            field = value.copy()
        }

    override var sourceTimeRange: CMTimeRange = CMTimeRange.kZeroRange()
        set(value) {
            field = value.copy()
        }

    override val repeatable: Boolean = false

    /** 시간 반전, sourceTimeRange 거꾸로 계산 */
    override fun flipSourceTimeRange() {
        // With orgDuration 10s and a range from 2s to 5s, start becomes 5s, which mirrors the
        // range's end against the clip's end. Only start is assigned here.
        sourceTimeRange.start = orgDuration.minus(sourceTimeRange.endExclusive)
    }
    //endregion

    //region clip data 구현부
    override fun type() = "video"

    override val paidItemsInfo: DecoData.PaidItemsInfo
        get() {
            val info = super.paidItemsInfo
            // 앱 내장 유료 소스인 경우에만 유료 소스 정보 설정
            info.paidSourceInfo = if (isSourcePaid && isSourceAppInternal()) {
                "app_internal" to "media_stock"
            } else {
                null
            }
            return info
        }

    override fun getPartialSettableLayers(): Set<String> {
            // "intensity" is always excluded. "volume" is also excluded when the clip has no audio
            // track.
            return if (hasAudioTrack) {
                getKeyFrameLayerSet() - "intensity"
            } else {
                getKeyFrameLayerSet() - setOf("intensity", "volume")
            }
        }

    override fun getKeyFrameLayerSet(): Set<String> {
            // volume layer 추가
            return super.getKeyFrameLayerSet() + "volume"
        }

    override fun newInstance(): DecoData = VLVideo()

    init {
        // Every new VLVideo starts with resources unloaded.
        resourcePolicy = DecoData.ResourcePolicy.UNLOADED
    }

    override fun copyDataFrom(other: DecoData) {
        super.copyDataFrom(other)
        // When other is not a VLVideo, only the base data is copied.
        val video = other as? VLVideo ?: return
        this.orgDuration = video.orgDuration
        this.hasAudioTrack = video.hasAudioTrack
        this.isMute = video.isMute
        this.keepPitchAtSpeed = video.keepPitchAtSpeed
        this.audioFormat = video.audioFormat
        this.videoFormat = video.videoFormat
    }

    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        // Only the audio flags are taken over, and then the display range is re-synced with the
        // current source range.
        if (decoData !is VLVideo) return
        this.isMute = decoData.isMute
        this.keepPitchAtSpeed = decoData.keepPitchAtSpeed
        syncDisplayTimeRangeWithSourceTimeRange()
    }

    override fun restorePaidFeaturesFrom(decoData: DecoData) {
        super.restorePaidFeaturesFrom(decoData)
        val video = decoData as? VLVideo ?: return
        // When decoData is not a VLVideo, only the base restore applies.
        this.sourceTimeRange = video.sourceTimeRange.copy()
    }

    override fun info(): String {
        val str = StringBuilder()
        str.append("Type: Video\n")
        // Any exception while building or checking the File is printed, and the format line is
        // skipped.
        try {
            val file = File(sourcePath)
            if (file.exists()) {
                str.append("Format: ${file.extension}\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        str.append("Source Size: ${orgSize.width} x ${orgSize.height}\n")
        str.append("Applied Size: ${appliedSize.width} x ${appliedSize.height}\n")
        str.append("Source range: 0s ~ ${orgDuration.seconds}s\n")
        str.append(
            "Current range: ${sourceTimeRange.start.seconds}s - " +
                "${sourceTimeRange.endExclusive.seconds}s \n"
        )
        // Extra media details are added only for sources that are not app-internal.
        if (!isSourceAppInternal()) {
            str.append(MediaUtil.getVideoAdditionalInfo(sourcePath))
        }
        return str.toString()
    }
    //endregion

    //region clip 성능
    override fun canResizeFree(): Boolean {
        // Only aspect-preserving resize is allowed.
        return false
    }

    override fun canResizeAspect(): Boolean {
        return true
    }

    override fun canRotate(): Boolean {
        return true
    }

    override fun canCropByHandle(): Boolean {
        return true
    }

    override fun canCropByControl(): Boolean {
        return true
    }

    override fun canDelete(): Boolean {
        return true
    }

    override fun isScreenEditable() = true

    override val maxScale: Double = 10.0

    override val keepThumbnail: Boolean = true
    //endregion

    //region 아카이브 / 언아카이브
    override fun archiveIntoJsonObject(jsonObject: JSONObject) {
        super.archiveIntoJsonObject(jsonObject)
        // These keys are the same ones read by unarchiveFromJsonObject and by the JSON collector.
        jsonObject.put(kIS_MUTE, isMute)
        jsonObject.put(kKEEP_PITCH, keepPitchAtSpeed)
        jsonObject.put(kORG_SIZE, CGUtil.sizeToJsonArray(orgSize))
        jsonObject.put(kORG_DURATION, CMTimeUtil.timeToJsonArray(orgDuration))
        jsonObject.put(kORG_HAS_AUDIO, hasAudioTrack)
    }

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)
        // decoState comes from the stored fields when all three are present, otherwise from a
        // fresh probe. When the keys are absent, mute defaults to false and keepPitch to true.
        this.decoState = collectOrgResourceInfo(jsonObject)
        this.isMute = JsonUtil.getBoolean(jsonObject, kIS_MUTE, false)
        this.keepPitchAtSpeed = JsonUtil.getBoolean(jsonObject, kKEEP_PITCH, true)
    }
    //endregion

    //region 속도
    override val speedAffectsDisplayTimeRange = true
//endregion

    companion object {
        /**
         * These strings are the persisted key names. Changing them would stop previously archived
         * clips from restoring these values.
         */
        private const val kIS_MUTE = "mute"
        private const val kORG_SIZE = "org_size"
        private const val kORG_DURATION = "org_duration"
        private const val kORG_HAS_AUDIO = "org_has_audio"
        private const val kKEEP_PITCH = "keepPitch"
    }
}
