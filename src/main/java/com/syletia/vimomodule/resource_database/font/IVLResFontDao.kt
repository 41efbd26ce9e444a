package com.syletia.vimomodule.resource_database.font

import androidx.room.Dao

/** Queries of the font asset database: the shared template, the package queries of IVLResFontDao2 and the font manager's own. */
@Dao
interface IVLResFontDao : IVLResFontDao2 {
    /** Content rows are keyed by name. */
    fun getContentById(name: String): VLResFontContent?
    fun getContentListById(name: String): List<VLResFontContent>
    /** Contents of the given package whose display name is LIKE the pattern. */
    fun searchAsset(pattern: String, packageName: String): List<VLResFontContent>
    fun insertContent(content: VLResFontContent)
    fun updateContent(content: VLResFontContent)
    fun insertRecent(recent: VLResFontRecent)
    fun deleteRecent(name: String)
    fun insertBookmark(bookmark: VLResFontBookmark)
    fun deleteBookmark(name: String)
}
