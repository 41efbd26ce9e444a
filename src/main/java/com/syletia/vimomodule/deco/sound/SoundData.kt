/*
 * Base for audio decos. It holds the mute flag, the full media length (orgDuration) and the
 * trimmed part of the media that plays (sourceTimeRange). These values are archived to and
 * restored from JSON. Positions map between source, local and global time through speed: source =
 * start + local × speed. Gain is read from the audio key frame layer, and only inside the display
 * range. Subclasses supply newInstance, which throws here.
 */
package com.syletia.vimomodule.deco.sound

import com.syletia.vimomodule.base_definitions.IJsonParser
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp
import com.syletia.vimomodule.key_frame.KeyFrameDefs
import com.syletia.vimomodule.resource_database.VLAssetContent
import com.syletia.vimoutil.MediaUtil
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange
import com.syletia.vimoutil.time.CMTimeRangeUtil
import com.syletia.vimoutil.time.CMTimeUtil
import com.syletia.vimoutil.util.JsonUtil
import org.json.JSONException
import org.json.JSONObject

open class SoundData : DecoData(), IVLAudibleComp {
    companion object {
        const val kDecoSoundSourceTimeRange: String = "soundSourceTimeRange"
        const val kDecoSoundOrgDuration: String = "Duration"
        const val kDecoSoundDuration: String = "SoundDuration"
        const val kDecoSoundMute: String = "soundMute"
    }

    override var isMute: Boolean = false

    override var keepPitchAtSpeed: Boolean = true

    override var orgDuration: CMTime = CMTime.kZero()
        set(value) {
            // Stores a copy so later changes to the caller's object do not alter this deco.
            field = value.copy()
        }

    override var sourceTimeRange = CMTimeRange.kZeroRange()
        set(value) {
            field = value.copy()
        }

    override fun allowOverlap(): Boolean {
        return true
    }

    // The volume is a key frame layer, as a clip's is (getAudioGainAtDisplayTime reads it).
    override fun getKeyFrameLayerSet(): Set<String> = super.getKeyFrameLayerSet() + KeyFrameDefs.LAYER_SET_AUDIO

    override fun unarchiveFromJsonObject(jsonObject: JSONObject, elementParser: IJsonParser?) {
        super.unarchiveFromJsonObject(jsonObject, elementParser)

        // sourceTimeRange
        val jsonArray = JsonUtil.getJsonArray(jsonObject, kDecoSoundSourceTimeRange, null)

        // Without a stored range, playback covers the media from zero for the display range's
        // current length.
        val timeRange = if (jsonArray != null) {
            CMTimeRangeUtil.jsonArrayToTimeRange(jsonArray)
        } else {
            // 기본값: 사운드 시작과 duration 복사 (full audio)
            CMTimeRange(CMTime.kZero(), this.displayTimeRange.duration)
        }

        this.sourceTimeRange = timeRange

        // orgDuration - check both old and new keys
        if (jsonObject.has(kDecoSoundOrgDuration)) {
            this.orgDuration = CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kDecoSoundOrgDuration))
        } else {
            this.orgDuration = if (jsonObject.has(kDecoSoundDuration)) {
                CMTimeUtil.jsonArrayToTime(jsonObject.getJSONArray(kDecoSoundDuration))
            } else {
                CMTime.kZero()
            }
        }

        // A missing key leaves the sound unmuted.
        this.isMute = JsonUtil.getBoolean(jsonObject, kDecoSoundMute, false)
    }

    override fun archiveToJsonObject(): JSONObject {
        return super.archiveToJsonObject().apply {
            put(kDecoSoundSourceTimeRange, CMTimeRangeUtil.timeRangeToJsonArray(this@SoundData.sourceTimeRange))
            put(kDecoSoundOrgDuration, CMTimeUtil.timeToJsonArray(orgDuration))
            put(kDecoSoundMute, isMute)
        }
    }

    @Throws(JSONException::class)
    override fun restoreFromBackup(backupData: JSONObject) {
        super.restoreFromBackup(backupData)
        // Unlike unarchiving, there is no fallback here: a backup without the range key throws
        // JSONException.
        sourceTimeRange = CMTimeRangeUtil.jsonArrayToTimeRange(backupData.getJSONArray(kDecoSoundSourceTimeRange))
    }

    override fun changeSpeedAndDuration(targetSpeed: Double) {
        this.speed = targetSpeed
        // For example, 10 s of source at speed 2.0 gives a 5 s display duration.
        this.displayTimeRange.duration = this.sourceTimeRange.duration / targetSpeed
    }

    /**
     * Only trims a sound that ends past the project end. For example, a sound starting at 50 s in
     * a 60 s project gets min(orgDuration, 10 s); with an 8 s orgDuration it gets 8 s.
     */
    fun fitDuration(projectDuration: CMTime) {
        if (this.displayTimeRange.endExclusive > projectDuration) {
            val sound_duration = minOf(this.orgDuration.seconds, projectDuration.seconds - this.displayTimeRange.start.seconds)
            this.displayTimeRange = CMTimeRange(this.displayTimeRange.start, CMTime.newWithSeconds(sound_duration, CMTime.DEFAULT_TIMESCALE))
        }
        return
    }

    override fun getAudioGainAtDisplayTime(time: CMTime): Float {
        // Silent when muted or outside the display range; a key frame with no volume also yields
        // 0.
        return if (isMute || !this.displayTimeRange.containsTime(time))
            0.0f else combinedAudioKeyFrameAtTime(time).volume?.value ?: 0.0f
    }

    override fun replaceFrom(decoData: DecoData) {
        super.replaceFrom(decoData)
        if (decoData !is SoundData) return
        // After super's replacement, the display length follows the other sound's source length,
        // and the mute flag is taken from it; non-sound decos skip this.
        if (this.displayTimeRange.duration != decoData.sourceTimeRange.duration) {
            this.displayTimeRange.duration = decoData.sourceTimeRange.duration.copy()
        }
        this.isMute = decoData.isMute
    }

    /**
     * For example, with source start 3 s and speed 1.5, local 2 s maps to source 6 s, and
     * sourceToLocalTime maps 6 s back to (6 − 3) / 1.5 = 2 s.
     */
    override fun localToSourceTime(localTime: CMTime): CMTime = sourceTimeRange.start + (localTime * speed)
    override fun sourceToLocalTime(sourceTime: CMTime): CMTime = (sourceTime - sourceTimeRange.start) * (1 / speed)

    /**
     * Both global conversions go through local time, so speed and the source start apply the same
     * way in each direction.
     */
    override fun globalToSourceTime(globalTime: CMTime): CMTime = localToSourceTime(globalToLocalTime(globalTime))
    override fun sourceToGlobalTime(sourceTime: CMTime): CMTime = localToGlobalTime(sourceToLocalTime(sourceTime))

    override fun newInstance(): DecoData {
        throw NotImplementedError("An operation is not implemented: " +
                "copy() is not used in Intermediate class")
    }
    override fun loadFromVLAsset(asset: VLAssetContent) {
        super.loadFromVLAsset(asset)
        // Re-measures the file at sourcePath2 after super has loaded the asset, treating the
        // result as milliseconds.
        val duration = MediaUtil.getMediaDuration(sourcePath2) / 1000.0
        this.orgDuration = CMTime.newWithSeconds(duration)
    }
}
