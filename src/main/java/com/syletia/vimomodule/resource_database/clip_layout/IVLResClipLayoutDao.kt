package com.syletia.vimomodule.resource_database.clip_layout

import androidx.room.Dao

/** Queries of the clip layout database (its code is in IVLResClipLayoutDao_Impl). */
@Dao
interface IVLResClipLayoutDao {
    fun addItem(newLayout: VLResClipLayoutItem)
    fun addItemList(layoutList: List<VLResClipLayoutItem>)
    fun count(): Int
    fun deleteItem(name: String)
    fun deleteOutdated(date: Long)
    fun getRecentList(count: Int): List<VLResClipLayoutItem>
    fun updateItem(resItem: VLResClipLayoutItem)
}
