/*
 * Gathers string keys for clip attributes, a float default for a blank clip's size, type tag
 * strings and a default background color. Callers use the shared names instead of writing these
 * strings themselves.
 */
package com.syletia.vimomodule.clip

import com.syletia.vimomodule.utils.ColorInfo

/**
 * Attributes
 */
object VLClipDefs {
    /**
     * The string values themselves are the keys, so renaming a value means data stored under the
     * old string no longer matches. Spellings mix camelCase and underscores.
     */
    const val kCLIP_SRC_PATH = "sourcepath"
    const val kCLIP_SRC_TIME_RANGE = "timeRange"
    const val kCLIP_BG_INFO = "bgInfo"
    const val kCLIP_TRANSLATE = "translate"
    const val kCLIP_RECT = "rect"
    const val kCLIP_FLIP_MATRIX = "flipMatrix"
    const val kCLIP_ROTATION_MATRIX = "rotationMatrix"
    const val kCLIP_CROP_RECT = "cropRect"
    const val kCLIP_TYPE = "type"
    const val kCLIP_REVERSE = "reverseVideo"
    const val kCLIP_REVERSE_PATH = "reverseVideoPath"
    const val kCLIP_ADJUST = "adjustment"
    const val kCLIP_FILTER_NAME = "filterName"
    const val kCLIP_FILTER_STRENGTH = "filterStrength"
    const val kCLIP_DURATION = "duration"
    const val kCLIP_ORG_DURATION = "org_duration"
    const val kCLIP_ORG_SIZE = "org_size"
    const val kCLIP_SPEED = "speed"
    const val kCLIP_TRANSITION = "transition"
    const val kCLIP_MUTE = "mute"
    const val kCLIP_VOLUME = "volume"
    const val kCLIP_AUDIO_FADE = "audiofade"
    const val kCLIP_KENBURNS = "kenburn"
    const val kCLIP_KENBURNS_RECT = "kenburnrect"
    const val kCLIP_ASSET_ID = "asset_id"
    const val kCLIP_ID = "Identifier"

    /**
     * Units
     */
    const val CLIP_BLANK_SIZE_DEF = 64.0f

    /**
     * Plain strings, so comparing a type tag must use exact, case-sensitive text.
     */
    const val TYPE_VIDEO = "video"
    const val TYPE_BLANK = "blank"
    const val TYPE_PHOTO = "photo"
    const val TYPE_GIF = "gif"

    /**
     * Not const because it comes from a function call; it is built once when the object
     * initializes, and every reader shares that instance.
     */
    val CLIP_BG_DEF: ColorInfo = ColorInfo.BLACK()
}
