/*
 * Checks how SubmenuListOrderManager merges a saved clip-menu order with the default one, and what
 * it writes back to the file it reads in the app's files folder.
 */
package com.selvatix.vimo.editor.common.submenu

import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The clip menu's button order: kept per group in custom_menu_list.json. */
@RunWith(RobolectricTestRunner::class)
class EditorSubmenuOrderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val file = File(context.filesDir, "custom_menu_list.json")

    @Test
    fun savedOrderGainsNewDefaultItemsAfterTheirPredecessor() {
        file.writeText("""{"version":1,"clip_video":["duplicate","resize"]}""")

        SubmenuListOrderManager.load(context)

        val default = SubmenuListOrderManager.getDefaultMenuList(SubmenuGroup.CLIP_VIDEO)
        // Items after "duplicate" in the default follow it; those after "resize" follow resize.
        val i = default.indexOf(SubmenuItem.DUPLICATE)
        // With a default order of a, duplicate, b, resize, c, this gives duplicate, b, resize, c,
        // a: the list is rotated to start at duplicate.
        val expected = default.subList(i, default.size) + default.subList(0, i)
        assertEquals(expected, SubmenuListOrderManager.getMenuList(SubmenuGroup.CLIP_VIDEO))
        // The merged order is written back.
        assertEquals(expected.map { it.key }, JSONObject(file.readText()).getJSONArray("clip_video").let { a -> (0 until a.length()).map { a.getString(it) } })
    }

    @Test
    fun settingTheDefaultOrderDropsTheCustomisation() {
        SubmenuListOrderManager.load(context)
        val default = SubmenuListOrderManager.getDefaultMenuList(SubmenuGroup.CLIP_VIDEO)
        // A reversed list counts as a customisation and is kept as given.
        SubmenuListOrderManager.setMenuList(SubmenuGroup.CLIP_VIDEO, default.reversed())
        assertEquals(default.reversed(), SubmenuListOrderManager.getMenuList(SubmenuGroup.CLIP_VIDEO))

        SubmenuListOrderManager.setMenuList(SubmenuGroup.CLIP_VIDEO, default)

        assertEquals(default, SubmenuListOrderManager.getMenuList(SubmenuGroup.CLIP_VIDEO))
        // Once the order is back at the default, the group's key is gone from the file.
        assertFalse(JSONObject(file.readText()).has("clip_video"))
    }
}
