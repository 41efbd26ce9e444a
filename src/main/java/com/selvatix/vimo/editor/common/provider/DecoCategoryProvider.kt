/*
 * Builds the localized category label of a decoration, used as the first segment of the paths
 * assembled in DecoUIPathProvider. The string from DecoData.type() is mapped to a string resource,
 * and a type with no entry falls back to the raw type string. When DecoDefs reports that the deco
 * belongs to a clip or to a picture-in-picture, the matching localized word is appended after a
 * space.
 */
package com.selvatix.vimo.editor.common.provider

import android.content.Context

import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.DecoDefs

object DecoCategoryProvider {
    /**
     * Keyed by the value of DecoData.type(); "filter_fx" and "filter_adjust" share one label, so
     * these two types cannot be told apart by category alone.
     */
    private val decoTypeToCategoryNameResID: Map<String, Int> = mapOf(
        // transition
        "transition" to R.string.editor_transition,

        // sound
        "sound_bgm" to R.string.editor_layer_menu_sound_bgm,
        "sound_fx" to R.string.editor_layer_menu_sound_effect,
        "sound_record" to R.string.editor_layer_menu_sound_voiceover,

        // overlay
        // overlay.sticker
        "sticker" to R.string.editor_layer_menu_actor_sticker,
        "frame" to R.string.editor_layer_menu_actor_frame,
        "template" to R.string.common_template,
        // overlay.label
        "text" to R.string.common_text,
        "label" to R.string.editor_layer_menu_actor_label,
        "caption" to R.string.editor_common_caption,
        // overlay.media
        "image" to R.string.common_image,
        "gif" to R.string.common_gif,
        "video" to R.string.common_video,
        // overlay.fx
        "filter_fx" to R.string.common_filter_fx,
        "filter_adjust" to R.string.common_filter_fx,
        "effect" to R.string.common_special_effect,
        "fx_mosaic" to R.string.common_mosaic
    )

    fun getCategoryName(context: Context, decoData: DecoData): String {
        val decoType = decoData.type()
        // -1 stands for "no entry", because every map value is a resource ID.
        val decoCategoryNameResId = decoTypeToCategoryNameResID.getOrDefault(decoType, -1)
        var categoryName = if (decoCategoryNameResId != -1) context.resources.getString(decoCategoryNameResId) else decoType

        var subName: String? = null
        // The clip check runs first, so a deco that passes both checks gets only the clip suffix;
        // for example, a mapped "sticker" on a clip becomes "<sticker label> <clip label>".
        if (DecoDefs.isForClip(decoData))
            subName = context.resources.getString(R.string.editor_clip)
        else if (DecoDefs.isForPIP(decoData))
            subName = context.resources.getString(R.string.editor_menu_pip)

        if (subName != null) {
            categoryName = "$categoryName $subName"
        }

        return categoryName
    }
}
