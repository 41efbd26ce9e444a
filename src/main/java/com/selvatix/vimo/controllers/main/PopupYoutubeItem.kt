/*
 * A popup entry that plays a YouTube video, with a drawable to show if loading fails.
 */
package com.selvatix.vimo.controllers.main

import androidx.annotation.DrawableRes

class PopupYoutubeItem(
    subtitleResId: Int,
    descResId: Int,
    val youtubeId: String,
    val playEventToken: String? = null,
    @DrawableRes val loadFailedImg: Int,
    clickEventToken: String? = null
) : PopupItem(subtitleResId, descResId, clickEventToken)
