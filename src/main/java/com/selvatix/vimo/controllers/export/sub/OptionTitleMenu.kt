package com.selvatix.vimo.controllers.export.sub

import android.view.ViewGroup
import android.widget.ImageView

/**
 * An export option row: its detail panel, folded or unfolded, and the bullet icon that turns with
 * it.
 */
data class OptionTitleMenu(val detailView: ViewGroup, val bulletIcon: ImageView) {

    /** The option row itself is not kept; only its panel and bullet change. */
    constructor(optionView: ViewGroup, detailView: ViewGroup, bulletIcon: ImageView) : this(detailView, bulletIcon)
}
