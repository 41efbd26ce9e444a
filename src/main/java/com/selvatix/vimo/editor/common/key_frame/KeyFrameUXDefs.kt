/*
 * Maps each key-frame layer name, such as "transform" or "opacity", to a display string resource,
 * an ARGB color and a marker icon drawable. The three maps share the same eight keys and are built
 * once in the object's init block. Lookups of an unknown name fall back to 0 for both resource IDs
 * and to a fixed opaque color.
 */
package com.selvatix.vimo.editor.common.key_frame

import com.selvatix.vimo.R

object KeyFrameUXDefs {
    private val MAP_KEY_FRAME_LAYER_TO_STR_RES_ID: Map<String, Int>

    private val MAP_KEY_FRAME_LAYER_TO_COLOR: Map<String, Int>
    private val MAP_KEY_FRAME_LAYER_TO_ICON_RES_ID: Map<String, Int>

    init {
        MAP_KEY_FRAME_LAYER_TO_STR_RES_ID = mapOf(
            "transform" to R.string.editor_key_frame_transform,
            "volume" to R.string.editor_common_volume,
            "opacity" to R.string.editor_deco_opacity,
            "blur" to R.string.common_blur,
            "intensity" to R.string.common_strength,
            "adjustment" to R.string.common_filter_adjust,
            "value" to R.string.common_value,
            "feather" to R.string.editor_fx_mosaic_feather,
        )

        // Colors are written as 0xAARRGGBB Long literals and converted with toInt(), because a
        // literal whose top byte is FF is larger than Int.MAX_VALUE.
        MAP_KEY_FRAME_LAYER_TO_COLOR = mapOf(
            "transform" to 0xFF08C689.toInt(),
            "volume" to 0xFF59BAD1.toInt(),
            "opacity" to 0xFFF5A526.toInt(),
            "blur" to 0xFF877FE9.toInt(),
            "intensity" to 0xFFD6BB70.toInt(),
            "adjustment" to 0xFFCB9ECC.toInt(),
            "value" to 0xFFD1D1D1.toInt(),
            "feather" to 0xFF7D5B2D.toInt(),
        )

        MAP_KEY_FRAME_LAYER_TO_ICON_RES_ID = mapOf(
            "transform" to R.drawable.clip_icon_partial_transform_on,
            "volume" to R.drawable.clip_icon_partial_volume_on,
            "opacity" to R.drawable.clip_icon_partial_alpha_on,
            "blur" to R.drawable.clip_icon_partial_blur_on,
            "intensity" to R.drawable.clip_icon_partial_intensity_on,
            "adjustment" to R.drawable.clip_icon_partial_adjustment_on,
            "value" to R.drawable.clip_icon_partial_value_on,
            "feather" to R.drawable.clip_icon_partial_feather_on,
        )
    }

    /**
     * 0 is never a valid resource ID, so a caller must check the result for an unknown layer
     * before resolving it.
     */
    fun nameResIDOfLayer(layerName: String): Int
            = MAP_KEY_FRAME_LAYER_TO_STR_RES_ID[layerName] ?: 0
    /**
     * Unlike the two resource lookups, an unknown layer gets the opaque 0xFF393939 instead of 0,
     * so the result can always be drawn.
     */
    fun colorOfLayer(layerName: String): Int
            = MAP_KEY_FRAME_LAYER_TO_COLOR[layerName] ?: 0xFF393939.toInt()
    fun markerIconOfLayer(layerName: String): Int
            = MAP_KEY_FRAME_LAYER_TO_ICON_RES_ID[layerName] ?: 0
}
