package com.selvatix.vimo.editor.deco

import org.junit.Assert.assertEquals
import org.junit.Test

/** The effect list of the effect submenu is filtered by the content type of the deco it edits. */
class EffectContentTypeTest {
    @Test
    fun mainClipsArePipsAreOthersKeepTheirType() {
        for (clipType in listOf("video", "image", "gif", "blank")) {
            assertEquals("clip", DecoUXDef.decoTypeToContentType(clipType))
        }
        for (pipType in listOf("pip_video", "pip_gif", "pip_image")) {
            assertEquals("pip", DecoUXDef.decoTypeToContentType(pipType))
        }
        assertEquals("sticker", DecoUXDef.decoTypeToContentType("sticker"))
    }
}
