/*
 * One shortcut cell, made of a drawable resource id and an optional label.
 */
package com.selvatix.vimo.controllers.tutorial.model

data class ShortcutData (
    val resourceId: Int,
    val text: String?
)
