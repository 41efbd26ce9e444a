package com.selvatix.vimo.controllers.tutorial.model

/**
 * Pairs a resource id with text; text may be null.
 */
data class KeyboardData(val resourceId: Int, val text:String?)
