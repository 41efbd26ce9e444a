/*
 * Resource ids for an update banner's text, images and tint, plus its popup item.
 */
package com.selvatix.vimo.controllers.main

data class UpdateBannerItem(
    val titleResId: Int,
    val subtitleResId: Int,
    val bgImageResId: Int,
    val imageResId: Int?,
    val tintColorResId: Int,
    val updatePopupItem: UpdatePopupItem,
)
