package com.selvatix.vimo.controllers.media_selection

import java.util.concurrent.atomic.AtomicLong

/**
 * One entry of a media selection. The same content may be picked more than once, so every entry
 * gets its own id, while uniqueContentID is the same for entries that hold the same content.
 */
abstract class SourceItemBase {
    val id: Long = nextId.getAndIncrement()

    val userInfo: MutableMap<String, Any?> = mutableMapOf()

    abstract val uniqueContentID: String

    companion object {
        private val nextId = AtomicLong(1)
    }
}
