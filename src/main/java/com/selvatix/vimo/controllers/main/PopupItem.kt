/*
 * The shared base of popup entries: subtitle, description and optional click token.
 */
package com.selvatix.vimo.controllers.main

import androidx.annotation.StringRes

abstract class PopupItem(
    @StringRes val subtitleResId: Int,
    @StringRes val descResId: Int,
    val clickEventToken: String? = null
)
