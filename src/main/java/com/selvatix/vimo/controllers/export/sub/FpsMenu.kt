package com.selvatix.vimo.controllers.export.sub

import android.view.ViewGroup
import android.widget.TextView

/** A frame rate row of the export options. */
data class FpsMenu(val detailMenu: ViewGroup, val titleView: TextView, val valueView: TextView) {

    /** The checked row is drawn in the focus colour 0xFF09FBAE, the others in 0xFFD1D1D1. */
    fun update(isChecked: Boolean) {
        val color = if (isChecked) -16122962 else -3026479
        titleView.setTextColor(color)
        valueView.setTextColor(color)
    }
}
