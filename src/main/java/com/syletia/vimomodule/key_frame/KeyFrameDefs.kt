/*
 * Defines the string keys for keyframe layers and their attributes, a rank order over most layer
 * names, and the named layer sets built from them. A layer name can be sorted only if it has a
 * rank in layerPriority. The LAYER_SET_* sets group these same names by clip kind.
 */
package com.syletia.vimomodule.key_frame

object KeyFrameDefs {

    //
    // keyframe 기능을 구성하는 Layer 의 정의입니다.
    //

    // channel layer 에 대한 keyframe.
    const val KEY_FRAME_LAYER_TRANSFORM                 = "transform"
    const val KEY_FRAME_LAYER_VALUE                     = "value"
    const val KEY_FRAME_LAYER_VOLUME                    = "volume"
    /**
     * BLEND and OPACITY hold the same string, so they name one layer. A map or set keyed by either
     * one hits the same entry, and layerPriority ranks both as 2.
     */
    const val KEY_FRAME_LAYER_BLEND                     = "opacity"
    const val KEY_FRAME_LAYER_COLOR_ADJUST              = "adjustment"
    const val KEY_FRAME_LAYER_BLUR                      = "blur"
    const val KEY_FRAME_LAYER_INTENSITY                 = "intensity"
    const val KEY_FRAME_LAYER_OPACITY                   = "opacity"
    const val KEY_FRAME_LAYER_FEATHER                   = "feather"


    // visual clip 전용 layer 의 keyframe.
    const val KEY_FRAME_LAYER_VISUAL_ANI_IN             = "vis_ani_in"
    const val KEY_FRAME_LAYER_VISUAL_ANI_OUT            = "vis_ani_out"
    const val KEY_FRAME_LAYER_VISUAL_ANI_OVERALL        = "vis_ani_overall"


    // audio clip 전용 layer 의 keyframe.
    const val KEY_FRAME_LAYER_AUDIO_ANI_IN              = "audio_ani_in"
    const val KEY_FRAME_LAYER_AUDIO_ANI_OUT             = "audio_ani_out"


    //
    // keyframe 의 attribute 정의입니다.
    //
    const val KEY_FRAME_SINGLE_FLOAT_VALUE              = "v"

    const val KEY_FRAME_TRANSFORM_X                     = "x"
    const val KEY_FRAME_TRANSFORM_Y                     = "y"
    const val KEY_FRAME_TRANSFORM_W                     = "w"
    const val KEY_FRAME_TRANSFORM_ROTATE                = "r"
    const val KEY_FRAME_TRANSFORM_ASPECT_RATIO          = "ar"
    const val KEY_FRAME_TRANSFORM_CROP_X                = "crx"
    const val KEY_FRAME_TRANSFORM_CROP_Y                = "cry"
    const val KEY_FRAME_TRANSFORM_CROP_W                = "crw"
    const val KEY_FRAME_TRANSFORM_CROP_H                = "crh"

    const val KEY_FRAME_ADJUST_BRIGHTNESS               = "brig"
    const val KEY_FRAME_ADJUST_CONTRAST                 = "cont"
    const val KEY_FRAME_ADJUST_SATURATION               = "sat"
    const val KEY_FRAME_ADJUST_HIGHLIGHTS               = "high"
    const val KEY_FRAME_ADJUST_SHADOWS                  = "shad"
    const val KEY_FRAME_ADJUST_TEMPERATURE              = "temp"
    const val KEY_FRAME_ADJUST_TINT                     = "tint"
    const val KEY_FRAME_ADJUST_SHARPNESS                = "sharp"
    const val KEY_FRAME_ADJUST_VIBRANCE                 = "vibr"
    const val KEY_FRAME_ADJUST_HUE                      = "hue"
    const val KEY_FRAME_ADJUST_INTENSITY                = "inte"

///////////////////////////////////////////////////////////////////////////////////////////////////
//
// keyframe 의 layer 별 정렬 기준입니다.
//
///////////////////////////////////////////////////////////////////////////////////////////////////

    private val layerPriority = mapOf(
            KEY_FRAME_LAYER_TRANSFORM to 0,
            KEY_FRAME_LAYER_VOLUME to 1,
            KEY_FRAME_LAYER_BLEND to 2,
            KEY_FRAME_LAYER_BLUR to 3,
            KEY_FRAME_LAYER_COLOR_ADJUST to 4,
            KEY_FRAME_LAYER_INTENSITY to 5,
            KEY_FRAME_LAYER_VALUE to 6,
            KEY_FRAME_LAYER_FEATHER to 7
    )

    /**
     * Orders layer names by rank: sorting ["blur", "transform", "volume"] gives transform (0),
     * volume (1), blur (3). A name with no rank, such as "vis_ani_in", makes the !! throw
     * NullPointerException.
     */
    val keyFrameLayerComparator = Comparator<String> { lhs, rhs ->
        layerPriority[lhs]!!.compareTo(layerPriority[rhs]!!)
    }

///////////////////////////////////////////////////////////////////////////////////////////////////
//
// layer 집합의 정의입니다.
//
///////////////////////////////////////////////////////////////////////////////////////////////////

    val LAYER_SET_TRANSFORM = setOf(KEY_FRAME_LAYER_TRANSFORM)
    /**
     * setOf keeps insertion order when iterated, so each set lists layers in the order written
     * here, not in rank order.
     */
    val LAYER_SET_TR_OP = setOf(KEY_FRAME_LAYER_OPACITY, KEY_FRAME_LAYER_TRANSFORM)
    val LAYER_SET_TR_OP_BL = setOf(KEY_FRAME_LAYER_TRANSFORM, KEY_FRAME_LAYER_OPACITY, KEY_FRAME_LAYER_BLUR)
    val LAYER_SET_VISUAL = setOf(KEY_FRAME_LAYER_TRANSFORM, KEY_FRAME_LAYER_OPACITY, KEY_FRAME_LAYER_BLUR, KEY_FRAME_LAYER_INTENSITY, KEY_FRAME_LAYER_COLOR_ADJUST, KEY_FRAME_LAYER_VALUE, KEY_FRAME_LAYER_FEATHER)
    val LAYER_SET_AUDIO = setOf(KEY_FRAME_LAYER_VOLUME)
    /**
     * Holds exactly the eight ranked names, and LAYER_SET_VISUAL is this set without volume, so
     * any member of either can go through keyFrameLayerComparator.
     */
    val LAYER_SET_ALL = setOf(KEY_FRAME_LAYER_TRANSFORM, KEY_FRAME_LAYER_OPACITY, KEY_FRAME_LAYER_BLUR, KEY_FRAME_LAYER_INTENSITY, KEY_FRAME_LAYER_COLOR_ADJUST, KEY_FRAME_LAYER_VOLUME, KEY_FRAME_LAYER_VALUE, KEY_FRAME_LAYER_FEATHER)

///////////////////////////////////////////////////////////////////////////////////////////////////

}
