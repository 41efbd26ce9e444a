package com.selvatix.vimo.controllers.main

/**
 * A banner with a title, subtitle, background and optional image, drawn in tintColor; a tap opens
 * popupItem in the update popup.
 */
class BannerNormalItem(name: String,
                       val titleResId: Int,
                       val subtitleResId: Int,
                       val bgImageResId: Int,
                       val imageResId: Int?,
                       val tintColor: Int,
                       val popupItem: PopupItem,
                       displayCondition: () -> Boolean = { true })
    : BannerItem(name, displayCondition)
