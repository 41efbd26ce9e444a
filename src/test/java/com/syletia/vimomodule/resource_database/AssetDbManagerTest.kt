package com.syletia.vimomodule.resource_database

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockContent
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetDbManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun managerListsTheBundledRowsOfItsKind() {
        VLAssetMediaStockManager.setup(context)

        val contents = VLAssetMediaStockManager.allContents()
        assertEquals(listOf("ctt_media_stock_1", "ctt_media_stock_2"), contents.map { it.name })
        assertEquals(3.0, (contents[0] as VLAssetMediaStockContent).duration, 0.0)
        assertEquals(listOf("fml_media_stock_1", "fml_media_stock_2"), VLAssetMediaStockManager.allFamilies().map { it.name })
    }

    @Test
    fun olderCopiedDatabaseIsRefreshedFromTheBundledOne() {
        VLAssetBlendManager.setup(context)
        val dao = VLAssetBlendManager.dao
        // an older copy: version 0 and a content row missing
        runBlocking(Dispatchers.IO) {
            dao.updateCurrentContentVersion(1, 0, "old")
            dao.forceDeleteContentByNameList(listOf("ctt_blend_multiply"))
        }
        assertNull(VLAssetBlendManager.contentByName("ctt_blend_multiply"))

        VLAssetBlendManager.reload(context)

        assertEquals(VLAssetBlendManager.PREPOPULATE_ASSET_LATEST_CONTENT_VERSION, VLAssetBlendManager.numContentVersion())
        assertNotNull(VLAssetBlendManager.contentByName("ctt_blend_multiply"))
    }

    @Test
    fun deprecatedOrMissingRowIsNotListedButDeprecatedStillResolves() {
        VLAssetBlendManager.setup(context)
        val dao = VLAssetBlendManager.dao
        runBlocking(Dispatchers.IO) {
            val row = dao.getContentByName("ctt_blend_normal")!!
            row.commonAttr.deprecatedAndroid = true
            dao.addContent(row)
        }

        assertNull(VLAssetBlendManager.contentByName("ctt_blend_normal"))
        assertNotNull(VLAssetBlendManager.contentByNameIncludingDeprecated("ctt_blend_normal"))
        assertNull(VLAssetBlendManager.contentByNameIncludingDeprecated("ctt_blend_none_such"))
        assertEquals(listOf("ctt_blend_multiply"), VLAssetBlendManager.allContents().map { it.name })
    }
}
