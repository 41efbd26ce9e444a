/*
 * Pairs an icon id with a text id for one tutorial icon.
 */
package com.selvatix.vimo.controllers.tutorial.model

data class MainTutorialIconData(
    val iconId: Int,
    val iconTxtId: Int
)
