/*
 * Keeps, for each submenu group, the ordered list of items the editor shows, and uses a built-in
 * default order for groups the user has not rearranged. load must run first. It sets the JSON file
 * path under the app's files directory, reads any saved custom orders, merges in default items
 * those saved lists lack, and writes the result back. After that, getMenuList reads from the
 * in-memory map. setMenuList updates that map and rewrites the whole file on each call.
 */
package com.selvatix.vimo.editor.common.submenu

import android.content.Context
import com.syletia.vimoutil.FileUtil
import com.syletia.vimoutil.customer_data.FBCrash
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object SubmenuListOrderManager {
    /**
     * Empty until load sets it. Both file helpers build their File from this path, so they depend
     * on load having run.
     */
    private var savedFilePath = ""
    /**
     * Holds only groups whose order differs from the default; a group missing here falls back to
     * defaultMenuList. load never clears this map, so calling load again keeps entries for groups
     * the file no longer lists.
     */
    private val customMenuList = mutableMapOf<SubmenuGroup, List<SubmenuItem>>()

    private const val saveFileName = "custom_menu_list.json"

    /**
     * JSON key for the format number stored next to the group arrays.
     */
    private const val kMENU_VERSION = "version"

    /**
     * Written on every save; loadCustomMenuList does not read it back.
     */
    private const val curMenuVersion = 1

    /**
     * Fills customMenuList from the saved file, and leaves it unchanged when the file is missing
     * or is not valid JSON.
     */
    private fun loadCustomMenuList() {
        val file = File(savedFilePath)
        if (!file.exists()) {
            return
        }

        val jsonString = FileUtil.readFileToString(file)

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(jsonString)
        } catch (e: JSONException) {
            // A malformed file is reported and skipped rather than thrown, so the editor starts
            // from default orders. The save at the end of load then overwrites the bad file.
            FBCrash.recordException(Exception("VLLO Exception: Malformed json string. (string = $jsonString)"))
            return
        }

        // values() is fetched once outside the loop, and each item lookup below is a linear scan
        // over it.
        val menuItems = SubmenuItem.values()
        jsonObject.keys().forEach {
            // Top-level keys that match no SubmenuGroup key are ignored, which lets the file carry
            // other entries such as the version.
            val group = SubmenuGroup.values().firstOrNull { group -> group.key == it }
            if (group != null) {
                val jsonArray = jsonObject.getJSONArray(it)
                val items = mutableListOf<SubmenuItem>()
                for (i in 0 until jsonArray.length()) {
                    // Each array element is compared with the item keys by equals, so only string
                    // elements matching a current key survive. Unknown keys are dropped, while
                    // saved order and any repeats are kept. Example: ["mute", "gone", "volume"]
                    // loads as [MUTE, VOLUME].
                    val item = menuItems.firstOrNull { item -> item.key == jsonArray.get(i) }
                    if (item != null) {
                        items.add(item)
                    }
                }

                // An empty array still stores an empty list for the group. resolveNewMenu later
                // refills that list with every default item in default order: A at index 0, then B
                // at indexOf(A)+1 = 1, and so on.
                customMenuList[group] = items
            }
        }
    }

    /**
     * Serializes only the customized groups, as one array of item keys under each group key plus
     * the version. It then passes the object to FileUtil to write to the same path.
     */
    private fun saveCustomMenuList() {
        val file = File(savedFilePath)
        if (!file.exists()) {
            file.createNewFile()
        }

        val jsonObject = JSONObject()
        jsonObject.put(kMENU_VERSION, curMenuVersion)
        customMenuList.forEach {
            jsonObject.put(it.key.key, JSONArray(it.value.map { it.key }))
        }

        FileUtil.writeJsonObjectToFile(jsonObject, file.absolutePath)
    }

    /**
     * Default item order for each group. getMenuList returns it for groups that are not
     * customized, and resolveNewMenu uses it as the reference order when merging in missing items.
     */
    private val defaultMenuList = mapOf(
        SubmenuGroup.CLIP_VIDEO to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.LAYOUT,
            SubmenuItem.BACKGROUND,
            SubmenuItem.MUTE,
            SubmenuItem.VOLUME,
            SubmenuItem.FADE,
            SubmenuItem.AUDIO_DETACH,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER,
            SubmenuItem.SPEED,
            SubmenuItem.OPACITY,
            SubmenuItem.FREEZE,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.BLUR,
            SubmenuItem.REVERSE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.DUPLICATE_AS_PIP,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.CLIP_GIF to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.LAYOUT,
            SubmenuItem.BACKGROUND,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER,
            SubmenuItem.SPEED,
            SubmenuItem.OPACITY,
            SubmenuItem.FREEZE,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.BLUR,
            SubmenuItem.REVERSE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.DUPLICATE_AS_PIP,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.CLIP_IMAGE to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.LAYOUT,
            SubmenuItem.BACKGROUND,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER,
            SubmenuItem.DURATION,
            SubmenuItem.OPACITY,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.BLUR,
            SubmenuItem.DUPLICATE,
            SubmenuItem.DUPLICATE_AS_PIP,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.CLIP_BLANK to listOf(
            SubmenuItem.BACKGROUND,
            SubmenuItem.DURATION,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
        ),

        SubmenuGroup.DECO_SOUND_BGM to listOf(
            SubmenuItem.MUTE,
            SubmenuItem.VOLUME,
            SubmenuItem.FADE,
            SubmenuItem.SPEED,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_SOUND_FX to listOf(
            SubmenuItem.MUTE,
            SubmenuItem.VOLUME,
            SubmenuItem.FADE,
            SubmenuItem.SPEED,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_SOUND_RECORD to listOf(
            SubmenuItem.MUTE,
            SubmenuItem.VOLUME,
            SubmenuItem.FADE,
            SubmenuItem.SPEED,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.RENAME,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_STICKER to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.TINT_COLOR,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPEED,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.PAUSE_MOTION,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_FRAME to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.TINT_COLOR,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPEED,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.PAUSE_MOTION,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO
        ),

        SubmenuGroup.DECO_TEMPLATE to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.TINT_COLOR,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPEED,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.PAUSE_MOTION,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO
        ),

        SubmenuGroup.DECO_TEXT to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.TEXT_EDIT,
            SubmenuItem.TEXT_FONT,
            SubmenuItem.TEXT_FONT_SIZE,
            SubmenuItem.TEXT_STYLE,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_LABEL to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.TEXT_EDIT,
            SubmenuItem.TEXT_FONT,
            SubmenuItem.TINT_COLOR,
            SubmenuItem.TEXT_COLOR,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPEED,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.PAUSE_MOTION,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_CAPTION to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.TEXT_EDIT,
            SubmenuItem.TEXT_FONT,
            SubmenuItem.CAPTION_FONT_SIZE,
            SubmenuItem.TINT_COLOR,
            SubmenuItem.TEXT_COLOR,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPEED,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.PAUSE_MOTION,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_PIP_IMAGE to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_PIP_GIF to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.SPEED,
            SubmenuItem.FREEZE,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_PIP_VIDEO to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.MUTE,
            SubmenuItem.VOLUME,
            SubmenuItem.FADE,
            SubmenuItem.AUDIO_DETACH,
            SubmenuItem.OPACITY,
            SubmenuItem.ANIMATION,
            SubmenuItem.SPECIAL_EFFECT,
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.FILTER,
            SubmenuItem.CHROMA_KEY,
            SubmenuItem.SPEED,
            SubmenuItem.FREEZE,
            SubmenuItem.ORDER,
            SubmenuItem.BLENDING,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.REPLACE,
            SubmenuItem.INFO,
        ),

        SubmenuGroup.DECO_FX_FILTER_ADJUST to listOf(
            SubmenuItem.ADJUSTMENT,
            SubmenuItem.STRENGTH,
            SubmenuItem.ORDER,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.REPLACE,
            SubmenuItem.MY_FILTER,
            SubmenuItem.INFO
        ),

        SubmenuGroup.DECO_FX_EFFECT to listOf(
            SubmenuItem.SPEED,
            SubmenuItem.INTENSITY,
            SubmenuItem.VALUE,
            SubmenuItem.ORDER,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE,
            SubmenuItem.INFO
        ),

        SubmenuGroup.DECO_FX_MOSAIC to listOf(
            SubmenuItem.RESIZE,
            SubmenuItem.MOSAIC_TYPE,
            SubmenuItem.MOSAIC_SHAPE,
            SubmenuItem.MOSAIC_FEATHER,
            SubmenuItem.MOSAIC_INVERT,
            SubmenuItem.ORDER,
            SubmenuItem.MOVE_TO_HERE,
            SubmenuItem.DUPLICATE
        ),
    )

    /**
     * The !! throws NullPointerException for a group with no entry in defaultMenuList, so every
     * group passed here, directly or through getMenuList and setMenuList, needs a default list.
     */
    fun getDefaultMenuList(group: SubmenuGroup): List<SubmenuItem> {
        return defaultMenuList[group]!!
    }

    /**
     * A saved custom list takes precedence; otherwise the default order is returned.
     */
    fun getMenuList(group: SubmenuGroup): List<SubmenuItem> {
        return customMenuList[group] ?: getDefaultMenuList(group)
    }

    /**
     * The steps must run in this order. resolveNewMenu works on what loadCustomMenuList read, and
     * the final save writes the merged lists so the file matches memory even when nothing was
     * customized.
     */
    fun load(context: Context) {
        savedFilePath = context.filesDir.path + File.separator + saveFileName

        loadCustomMenuList()
        resolveNewMenu()
        saveCustomMenuList()
    }

    fun setMenuList(group: SubmenuGroup, list: List<SubmenuItem>) {
        // List equality compares elements in order. A list that exactly matches the default drops
        // the custom entry, and the group then follows the default again, including items added to
        // the default later.
        if (list == getDefaultMenuList(group)) {
            customMenuList.remove(group)
        } else {
            customMenuList[group] = list
        }
        // Every call rewrites the whole file, unchanged groups included.
        saveCustomMenuList()
    }

    // Inserts default items missing from a saved custom list right after their predecessor in the default order.
    private fun resolveNewMenu() {
        customMenuList.forEach {
            // Groups without a default list keep their saved order untouched.
            val newDefaultMenuList = defaultMenuList[it.key] ?: return@forEach
            val oldMenuList = it.value.toMutableList()
            newDefaultMenuList.forEachIndexed { defaultIndex, defaultItem ->
                if (!oldMenuList.contains(defaultItem)) {
                    if (defaultIndex == 0) {
                        // The first default item has no predecessor, so it goes to the front.
                        oldMenuList.add(0, defaultItem)
                    } else {
                        // The predecessor is always found, because each earlier default item was
                        // either already present or was inserted in an earlier step. Example:
                        // saved [C, A], default [A, B, C, D]. B goes after A at index 2, giving
                        // [C, A, B]. Then D goes after C at index 1, giving [C, D, A, B].
                        val insertIndex = oldMenuList.indexOf(newDefaultMenuList[defaultIndex - 1]) + 1
                        oldMenuList.add(insertIndex, defaultItem)
                    }
                }
            }

            // Saved items that are no longer in the default list stay where they were, because the
            // merge only adds items.
            customMenuList[it.key] = oldMenuList
        }
    }
}
