package com.syletia.vimomodule.resource_database.overlays.sticker

/**
 * Content and family names of stickers renamed (old name -> new name) between content versions
 * 24 and 28. The bundled sticker database starts after version 28 and renames nothing, so both
 * tables are empty.
 */
@get:JvmName("stickerCttNameMapV24toV28")
val stickerCttNameMapV24toV28: Map<String, String> = mapOf()

val stickerFmlNameMapV24toV28: Map<String, String> = mapOf()

fun getStickerCttNameMapV24toV28(): Map<String, String> = stickerCttNameMapV24toV28
