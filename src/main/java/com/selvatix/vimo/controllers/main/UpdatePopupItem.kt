/*
 * Resource ids for an update popup; the description gravity defaults to horizontally centered.
 */
package com.selvatix.vimo.controllers.main

import android.view.Gravity

data class UpdatePopupItem(
    val subtitleResId: Int,
    val descResId: Int,
    val imageRedId: Int,
    val descGravity: Int = Gravity.CENTER_HORIZONTAL,
)
