package com.selvatix.vimo.controllers.export.sub

import android.view.ViewGroup
import android.widget.TextView

/**
 * A resolution row of the export options. titleTextId names the row's title string where a
 * screen reads it from resources instead of from titleView.
 */
data class ResolutionMenu(
    val detailMenu: ViewGroup,
    val titleView: TextView,
    val valueView: TextView,
    val titleTextId: Int = 0
) {
    /** The checked row is drawn in the focus colour 0xFF09FBAE, the others in 0xFFD1D1D1. */
    fun update(isChecked: Boolean) {
        val color = if (isChecked) -16122962 else -3026479
        titleView.setTextColor(color)
        valueView.setTextColor(color)
    }
}
