package com.syletia.vimomodule.resource_database.animation.visual

/**
 * Visual animation content names renamed (old name -> new name) when the animation databases went
 * from version 0 to 1. The bundled animation databases start at version 1 and rename nothing, so
 * the table is empty.
 */
val visualAnimCttNameMapV0toV1: Map<String, String> = mapOf()
