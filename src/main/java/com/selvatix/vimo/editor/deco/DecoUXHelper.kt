package com.selvatix.vimo.editor.deco

import android.content.Context
import com.selvatix.vimo.R
import com.syletia.vimomodule.deco.DecoData
import com.syletia.vimomodule.deco.IVLAudibleComp

object DecoUXHelper {

    private val optionToDisplayNameIdOfCaption = mapOf(
        "name" to R.string.title_pkg_caption_name,
        "caption" to R.string.editor_common_caption
    )

    private val decoTypeToOptionTable = mapOf(
        "caption" to optionToDisplayNameIdOfCaption
    )

    const val ERROR_DISPLAY_NAME = "null"

    fun mapOptionToDisplayName(
        context: Context,
        decoType: String,
        options: List<String>
    ): Map<String, String> {
        val optionToDisplayNameId = decoTypeToOptionTable[decoType]

        // Duplicate options collapse into one entry, kept in first-seen order.
        return options.associateWith {
            val displayNameId = optionToDisplayNameId?.get(it)
            // Unknown deco types and unmapped options both yield the literal text "null", not a
            // Kotlin null.
            if (displayNameId != null) context.getString(displayNameId) else ERROR_DISPLAY_NAME
        }
    }

    /** Only an item with sound (clip, PIP video, sound deco) offers keeping the pitch at a speed. */
    fun supportAudioPitch(decoData: DecoData?): Boolean = decoData is IVLAudibleComp

    /** The pitch can be kept only when the item has a sound track and is not muted. */
    fun isAudioPitchEnabled(decoData: DecoData?): Boolean =
        decoData is IVLAudibleComp && decoData.audioAvailable && !decoData.isMute
}
