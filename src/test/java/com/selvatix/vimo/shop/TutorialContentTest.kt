package com.selvatix.vimo.shop

import com.syletia.vimomodule.VimoModuleInfo
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialContent
import com.syletia.vimomodule.resource_database.tutorial.VLAssetTutorialManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The bundled tutorial videos (the help's Tutorial tab) are downloaded: one is shown once its file is in place. */
@RunWith(RobolectricTestRunner::class)
class TutorialContentTest {
    @Test
    fun aTutorialVideoIsAvailableOnlyOnceItsFileIsDownloaded() {
        val context = RuntimeEnvironment.getApplication()
        VimoModuleInfo.appContext = context
        VLAssetTutorialManager.setup(context)

        val videos = VLAssetTutorialManager.allContents().map { it as VLAssetTutorialContent }
        assertEquals(listOf("ctt_tutorial_1", "ctt_tutorial_2"), videos.map { it.name })
        val first = videos[0]
        assertEquals("How to start", first.description)
        assertTrue(first.downloadURL.startsWith("http://127.0.0.1/"))
        assertEquals(File(context.filesDir, "tutorial/tutorial_1.mp4").path, first.localFullPath())
        assertFalse(first.isContentAvailable)

        // the download writes the file where the content expects it
        File(first.localFullPath()).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }

        assertTrue(first.isContentAvailable)
        assertFalse(videos[1].isContentAvailable)
    }
}
