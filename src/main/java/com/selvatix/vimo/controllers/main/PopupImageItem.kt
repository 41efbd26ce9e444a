/*
 * A popup entry that shows an image resource with its texts.
 */
package com.selvatix.vimo.controllers.main

class PopupImageItem(
    subtitleResId: Int,
    descResId: Int,
    val imageResId: Int,
    clickEventToken: String? = null
) : PopupItem(subtitleResId, descResId, clickEventToken)
