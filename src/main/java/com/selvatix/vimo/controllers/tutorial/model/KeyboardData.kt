package com.selvatix.vimo.controllers.tutorial.model

/**
 * Pairs a resource id with text; text may be null. The same entry as ShortcutData, under the name
 * the keyboard list uses.
 */
typealias KeyboardData = ShortcutData
