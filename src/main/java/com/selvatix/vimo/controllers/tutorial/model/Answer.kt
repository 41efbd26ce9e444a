package com.selvatix.vimo.controllers.tutorial.model

/**
 * One part of an answer. type is "text" (a localization key), "url" (shown as a link) or "image"
 * (a file name under the "faq/" assets folder); value holds the key, the text or the file name.
 */
data class Answer (
    val type: String,
    val value: String
)
