/*
 * Holds one FAQ entry: optional text, an optional drawable id, and a URL flag.
 */
package com.selvatix.vimo.controllers.tutorial.model

data class FAQData(
    val text: String? = null,
    val drawableId: Int? = null,
    val isUrl: Boolean = false
)
