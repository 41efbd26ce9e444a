/*
 * Keeps a Room-backed store of clip layout presets, plus a cached list of them for reads by index.
 * setup must run first. It opens the database, assigns dao, seeds seven built-in layouts when the
 * table is empty, and fills itemList. addItem and deleteItemByName write through dao and then call
 * reload, so count and getItemAtIndex reflect the database after each change. Every database call
 * runs inside runBlocking on Dispatchers.IO, so each public method blocks its caller until the
 * work finishes.
 */
package com.syletia.vimomodule.resource_database.clip_layout

import android.content.Context
import androidx.room.Room
import com.syletia.vimomodule.resource_database.VLResInterpolation
import com.syletia.vimomodule.resource_database.VLResPoint
import com.syletia.vimomodule.resource_database.VLResRect
import com.syletia.vimomodule.resource_database.VLResSize
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object VLClipLayoutManager {
    /**
     * This is the limit passed to getRecentList in reload, so the cache holds at most 40 layouts.
     */
    private const val MAX_NUM_ITEMS = 40
    private const val CLIP_LAYOUT_DB = "clip_layout.sqlite3"

    /**
     * Reads the cached list, not the database, so it is only as fresh as the last reload.
     */
    val count: Int
        get() = itemList.size

    /**
     * Valid indices run from 0 to count minus 1. Any other index throws IndexOutOfBoundsException
     * from the list.
     */
    fun getItemAtIndex(index: Int): VLClipLayout {
        return itemList[index]
    }

    /**
     * Assigned only in setup. Any method here that touches it before setup throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dao: IVLResClipLayoutDao
    internal var itemList: MutableList<VLClipLayout> = ArrayList()

    fun setup(context: Context) {
        runBlocking(Dispatchers.IO) {
            val db = Room.databaseBuilder(
                context,
                VLResClipLayoutDB::class.java,
                CLIP_LAYOUT_DB
            ).build()
            // dao must be set before checkAndPopulate and reload run, because both use it.
            dao = db.recentListDao()
            checkAndPopulate()
            reload()
        }
    }

    internal fun checkAndPopulate() {
        runBlocking(Dispatchers.IO) {
            var count: Int = dao.count()
            // Any existing row skips seeding. Presets that were deleted or edited are therefore
            // not restored on later launches, and seeding happens at most once per database.
            if (count > 0) return@runBlocking  // already populated

            // The crop keeps a centered horizontal band: a top offset of 0.022, plus a height of
            // 0.956, plus the same 0.022 below, gives 1.0.
            val cinematic1: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-cinematic-1"
                commonAttr.apply {
                    displayName = "Cinematic 1"
                    // All seven presets set deletable to false in their common attributes.
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                crop = VLResRect(VLResPoint(0.0f,0.022f), VLResSize(1.0f,0.956f))
                interpolation = VLResInterpolation(1,1)
                // Seed dates count down from 7 for this first preset to 1 for Original, so each
                // has a distinct value. addItem instead stores epoch milliseconds, which are far
                // above these.
                date = 7
            }
            val cinematic2: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-cinematic-2"
                commonAttr.apply {
                    displayName = "Cinematic 2"
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                // Same centered band with wider margins: 0.125 + 0.75 + 0.125 = 1.0.
                crop = VLResRect(VLResPoint(0.0f,0.125f), VLResSize(1.0f,0.75f))
                interpolation = VLResInterpolation(1,1)
                date = 6
            }
            val leftHalf: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-left-half"
                commonAttr.apply {
                    displayName = "Left half"
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                crop = VLResRect(VLResPoint(0.0f,0.0f), VLResSize(0.5f,1.0f))
                interpolation = VLResInterpolation(1,1)
                date = 5
            }
            val rightHalf: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-right-half"
                commonAttr.apply {
                    displayName = "Right half"
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                // Differs from the left half only in the crop origin's x, which is 0.5 instead of
                // 0.0, with the same width of 0.5.
                crop = VLResRect(VLResPoint(0.5f,0.0f), VLResSize(0.5f,1.0f))
                interpolation = VLResInterpolation(1,1)
                date = 4
            }
            val upperHalf: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-upper-half"
                commonAttr.apply {
                    displayName = "Upper half"
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                crop = VLResRect(VLResPoint(0.0f,0.0f), VLResSize(1.0f,0.5f))
                interpolation = VLResInterpolation(1,1)
                date = 3
            }
            val lowerHalf: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-lower-half"
                commonAttr.apply {
                    displayName = "Lower half"
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                crop = VLResRect(VLResPoint(0.0f,0.5f), VLResSize(1.0f,0.5f))
                interpolation = VLResInterpolation(1,1)
                date = 2
            }
            val original: VLResClipLayoutItem = VLResClipLayoutItem().apply {
                name = "uuid-clip-layout-original"
                commonAttr.apply {
                    displayName = "Original"
                    deletable = false
                }
                canvasAspectRatio = 1.7f
                contentAspectRatio = 1.7f
                alpha = 1.0f
                rotate = 0.0f
                width = 1.0f
                translate = VLResPoint(0.5f,0.5f)
                // Full-frame crop, with origin (0,0) and size (1,1).
                crop = VLResRect(VLResPoint(0.0f,0.0f), VLResSize(1.0f,1.0f))
                interpolation = VLResInterpolation(1,1)
                date = 1
            }

            // This local list shadows the cached itemList field. The field is filled afterward, by
            // the reload call in setup.
            val itemList: MutableList<VLResClipLayoutItem> = arrayListOf(cinematic1, cinematic2, leftHalf, rightHalf, upperHalf, lowerHalf, original)

            dao.addItemList(itemList)
        }
    }


    internal fun reload() {
        runBlocking(Dispatchers.IO) {
            // Replaces the list reference rather than editing it in place. A list obtained before
            // reload keeps its old contents.
            itemList = VLResClipLayoutAdapter.clipLayoutListFromResItemList(dao.getRecentList(MAX_NUM_ITEMS)) as MutableList<VLClipLayout>
        }
    }

    fun addItem(item: VLClipLayout) {
        runBlocking(Dispatchers.IO) {
            val newItem: VLResClipLayoutItem = VLResClipLayoutAdapter.resItemFromClipLayout(item)
            newItem.apply {
                // Stamps the insertion time, overriding any date the adapter produced.
                date = Date().getTime()
            }
            dao.addItem(newItem)
            // Refreshing after the insert makes count and getItemAtIndex include the new row,
            // subject to the 40-item limit.
            reload()
        }
    }

    fun deleteItemByName(name: String) {
        runBlocking(Dispatchers.IO) {
            // Removes rows by name alone, and then reload rebuilds the cache from what remains.
            dao.deleteItem(name)
            reload()
        }
    }
}
