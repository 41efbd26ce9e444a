package com.syletia.vimomodule.base_definitions

import com.syletia.vimoutil.time.CMTime
import com.syletia.vimoutil.time.CMTimeRange

/**
 * Engine-wide constants. Two naming eras read them: Dim_Alpha / PhotoBlankSourceRange (older
 * callers) and dim_Alpha / photoBlankSourceRange (newer callers); each pair holds one value.
 */
object VimoModuleConfig {
    /** Alpha of a disabled (dimmed) control. */
    @JvmField val Dim_Alpha: Float = 0.3f
    @JvmField val dim_Alpha: Float = Dim_Alpha

    /** Default width, in dp, that a whole project spans on the timeline. */
    @JvmField val DefaultWidthDp: Int = 300

    /** One playback step: a frame at 30 fps. */
    @JvmField val MEDIA_PLAY_INTERVAL_CMTIME: CMTime = CMTime.newWithSeconds(1.0 / 30.0)
    @JvmField val MEDIA_PLAY_INTERVAL5_CMTIME: CMTime = MEDIA_PLAY_INTERVAL_CMTIME * 5.0
    /** How far ahead of the play time audio is decoded. */
    @JvmField val MEDIA_PLAY_AUDIO_BUFFER_DURATION: CMTime = CMTime.newWithSeconds(0.5)

    @JvmField val CLIP_MIN_DURATION_CMTIME: CMTime = CMTime.newWithSeconds(0.5)
    /** A photo (or blank) clip lasts this long unless the user changes it. */
    @JvmField val CLIP_PHOTO_DEFAULT_DURATION_CMTIME: CMTime = CMTime.newWithSeconds(5.0)

    /** Source range of a photo or blank clip: the default photo duration from 0. */
    @JvmField val PhotoBlankSourceRange: CMTimeRange = CMTimeRange(CMTime.kZero(), CLIP_PHOTO_DEFAULT_DURATION_CMTIME)
    /** Same range as PhotoBlankSourceRange, a new instance on every read (callers keep and change it). */
    val photoBlankSourceRange: CMTimeRange
        get() = PhotoBlankSourceRange.copy()

    @JvmField val DECO_MIN_DURATION_CMTIME: CMTime = CMTime.newWithSeconds(0.5)
    @JvmField val DECO_DEF_DURATION_CMTIME: CMTime = CMTime.newWithSeconds(3.0)
    /** Duration of a deco added while the project plays. */
    @JvmField val OVERLAY_DECO_DEF_DURATION_ON_PLAY: CMTime = CMTime.newWithSeconds(3.0)
    @JvmField val PIP_DEFAULT_DURATION: CMTime = CMTime.newWithSeconds(3.0)
    /** Fade-in / fade-out time of a sound. */
    @JvmField val SOUND_ANI_DURATION_CMTIME: CMTime = CMTime.newWithSeconds(1.0)
    @JvmField val MOTION_PHOTO_DEFAULT_PLAY_TIME: CMTime = CMTime.newWithSeconds(5.0)
    /** Least time between two timeline thumbnails. */
    @JvmField val THUMB_MIN_PERIOD: CMTime = CMTime.newWithSeconds(1.0)
}
