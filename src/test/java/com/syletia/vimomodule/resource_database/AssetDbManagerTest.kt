/*
 * Exercises the asset database managers against the databases bundled with the app under
 * Robolectric. Each test sets up a manager with the application context and reads its contents.
 * Some tests change rows directly through the manager's dao inside runBlocking on the IO
 * dispatcher, then call reload to see how the manager rebuilds its copy. The tests cover listing
 * rows, refreshing an older copy, deprecated rows, an animation rebuilt from its name, font
 * bookmarks and user fonts across a reload, localized strings for a Chinese locale, and saved clip
 * layouts.
 */
package com.syletia.vimomodule.resource_database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.syletia.vimoutil.time.CMTime
import com.syletia.vimomodule.resource_database.animation.VLAnimationHelper
import com.syletia.vimomodule.resource_database.animation.visual.VLAssetClipVisualInAnimationManager
import com.syletia.vimomodule.resource_database.blend.VLAssetBlendManager
import com.syletia.vimomodule.resource_database.font.VLAssetFontManager
import com.syletia.vimomodule.resource_database.localization.LocalizationManager
import com.syletia.vimomodule.resource_database.localization.LocalizationProvider
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayout
import com.syletia.vimomodule.resource_database.clip_layout.VLClipLayoutManager
import com.syletia.vimomodule.key_frame.DecoKeyFrameSet
import com.syletia.vimomodule.key_frame.KeyFrameWrapperTransform
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockContent
import com.syletia.vimomodule.resource_database.media_stock.VLAssetMediaStockManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AssetDbManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun managerListsTheBundledRowsOfItsKind() {
        VLAssetMediaStockManager.setup(context)

        val contents = VLAssetMediaStockManager.allContents()
        // Only the preview rows are compared, picked by suffix, so other bundled media stock rows
        // do not affect this check.
        assertEquals(listOf("media_stock_1_h264_preview", "media_stock_2_h264_preview"), contents.map { it.name }.filter { it.endsWith("_preview") })
        // The first listed content is a media stock item that lasts 3 seconds.
        assertEquals(3.0, (contents[0] as VLAssetMediaStockContent).duration, 0.0)
        assertEquals(listOf("fml_media_stock_1", "fml_media_stock_2"), VLAssetMediaStockManager.allFamilies().map { it.name })
    }

    @Test
    fun olderCopiedDatabaseIsRefreshedFromTheBundledOne() {
        VLAssetBlendManager.setup(context)
        // The dao writes straight to the copied database, so the manager sees these changes before
        // any reload, as the null lookup below shows.
        val dao = VLAssetBlendManager.dao
        // an older copy: version 0 and a content row missing
        runBlocking(Dispatchers.IO) {
            dao.updateCurrentContentVersion(1, 0, "old")
            dao.forceDeleteContentByNameList(listOf("blend_mode_darken_multiply"))
        }
        assertNull(VLAssetBlendManager.contentByName("blend_mode_darken_multiply"))

        // After the reload the version matches the bundled latest constant and the deleted row is
        // back.
        VLAssetBlendManager.reload(context)

        assertEquals(VLAssetBlendManager.PREPOPULATE_ASSET_LATEST_CONTENT_VERSION, VLAssetBlendManager.numContentVersion())
        assertNotNull(VLAssetBlendManager.contentByName("blend_mode_darken_multiply"))
    }

    @Test
    fun deprecatedOrMissingRowIsNotListedButDeprecatedStillResolves() {
        VLAssetBlendManager.setup(context)
        val dao = VLAssetBlendManager.dao
        runBlocking(Dispatchers.IO) {
            val row = dao.getContentByName("blend_mode_normal_normal")!!
            // Flagging the row as deprecated and writing it back through addContent changes the
            // stored row.
            row.commonAttr.deprecatedAndroid = true
            dao.addContent(row)
        }

        // Normal lookups skip deprecated rows and the including-deprecated lookup still finds
        // them. A name with no row gives null from either lookup.
        assertNull(VLAssetBlendManager.contentByName("blend_mode_normal_normal"))
        assertNotNull(VLAssetBlendManager.contentByNameIncludingDeprecated("blend_mode_normal_normal"))
        assertNull(VLAssetBlendManager.contentByNameIncludingDeprecated("ctt_blend_none_such"))
        // The listing also leaves out the deprecated row.
        assertEquals(listOf("blend_mode_darken_multiply"), VLAssetBlendManager.allContents().map { it.name })
    }

    @Test
    fun archivedAnimationIsRebuiltWithTheKeyFramesOfItsAsset() {
        VLAssetClipVisualInAnimationManager.setup(context)

        // The archived form holds only the animation's name, and the track, duration and key
        // frames all come from its asset row.
        val animation = VLAnimationHelper.unarchiveClipVisualInAnimationFromJSONObject(JSONObject("{\"animationName\":\"ctt_clip_ani_in_1\"}"))

        assertEquals("in", animation.track)
        assertEquals(1.0, animation.userSetDuration, 0.0)
        val midway = animation.keyFrameContainer.genFramesAtTime(CMTime.newWithSeconds(0.5)).getFrameByLayer("opacity")!!
        // At 0.5 seconds into the one-second in animation, the opacity layer's v value is about
        // 0.5, within 0.01.
        assertEquals(0.5f, midway["v"], 0.01f)
    }

    @Test
    fun olderFontDatabaseIsMadeAnewKeepingTheUsersBookmarks() {
        VLAssetFontManager.setup(context)
        // The basic list starts with the five Default fonts and is followed by two bundled fonts.
        assertEquals(listOf("Default", "Default-Bold", "Default-Sans-Serif", "Default-Serif", "Default-Monospace",
            "ctt_font_en_dejavuserif", "ctt_font_en_dejavumono"),
            (0 until VLAssetFontManager.getBasicFontTotalCount()).map { VLAssetFontManager.getBasicFontInfoAtIndex(it).name })
        val oldDao = VLAssetFontManager.dao
        runBlocking(Dispatchers.IO) {
            // Marks the copy as older, at version 7 against the 8 checked after the reload, and
            // removes one font row.
            oldDao.updateCurrentContentVersion(8, 7, "old")
            oldDao.forceDeleteContentByNameList(listOf("ctt_font_en_dejavumono"))
        }
        // The bookmark is set by family name and, after the reload, shows on that family's
        // content, so the rebuild keeps user bookmarks.
        VLAssetFontManager.addBookmarkFontItem("fml_font_en_dejavuserif")

        VLAssetFontManager.reload(context)

        assertEquals(8, VLAssetFontManager.numContentVersion())
        assertTrue(VLAssetFontManager.checkFontNameExist("ctt_font_en_dejavumono"))
        assertTrue(VLAssetFontManager.getFontInfo("ctt_font_en_dejavuserif").bookmark)
    }

    @Test
    fun deletedUserFontIsNotListedAgainAfterReload() {
        VLAssetFontManager.setup(context)
        val font = VLAssetFontManager.newUserFontInfo("user_font_1", "My Font")
        assertTrue(VLAssetFontManager.checkAndAddUserFont(font))
        // The user font is added, accepted and removed before the reload.
        VLAssetFontManager.removeUserFont(font)

        VLAssetFontManager.reload(context)

        // A reload does not bring a removed user font back.
        assertEquals(0, VLAssetFontManager.getUserFontCount())
    }

    @Test
    fun regionOnlyChineseLocaleShowsTheChineseString() {
        val deviceLocale = Locale.getDefault()
        // Locale.CHINA has language zh and region CN, with no script.
        Locale.setDefault(Locale.CHINA)
        try {
            runBlocking(Dispatchers.IO) {
                // The language database is set up first and a row with a zh_cn value is inserted
                // directly. Only then is the provider set up, so that it reads that row.
                LocalizationManager.dbSetUp(context)
                SQLiteDatabase.openDatabase(context.getDatabasePath("asset_language.sqlite3").path, null, SQLiteDatabase.OPEN_READWRITE).use {
                    it.execSQL("INSERT INTO language (`key`, en, zh_cn) VALUES (?, ?, ?)", arrayOf("Effect", "Effect", "\u7279\u6548"))
                }
                LocalizationProvider.setUp(context)
            }

            assertEquals("\u7279\u6548", LocalizationProvider.localizedString("Effect"))
        } finally {
            // The default locale is restored and the provider is set up again, so later tests do
            // not get the Chinese strings.
            Locale.setDefault(deviceLocale)
            runBlocking(Dispatchers.IO) { LocalizationProvider.setUp(context) }
        }
    }

    @Test
    fun capturedClipLayoutComesBackFirstWithItsPlaceOnTheCanvas() {
        VLClipLayoutManager.setup(context)
        // Seven layouts are bundled, with Cinematic 1 first.
        assertEquals(7, VLClipLayoutManager.count)
        assertEquals("Cinematic 1", VLClipLayoutManager.getItemAtIndex(0).displayName)

        // The layout's transform carries position, rotation and crop, so each of these must
        // survive the save.
        VLClipLayoutManager.addItem(VLClipLayout().apply {
            displayName = "New Layout"
            deletable = true
            keyFrame = DecoKeyFrameSet().apply {
                transform = KeyFrameWrapperTransform(CMTime.kZero()).apply { x = 0.3f; rotateDegree = 90f; cropY = 0.25f; cropHeight = 0.5f }
            }
        })

        // The new layout comes back first, ahead of the bundled ones.
        val saved = VLClipLayoutManager.getItemAtIndex(0)
        assertEquals("New Layout", saved.displayName)
        val transform = saved.keyFrame.transform!!
        assertEquals(0.3f, transform.x, 0.001f)
        assertEquals(90f, transform.rotateDegree, 0.01f)
        assertEquals(0.25f, transform.cropY, 0.001f)
        assertEquals(0.5f, transform.cropHeight, 0.001f)
    }
}
