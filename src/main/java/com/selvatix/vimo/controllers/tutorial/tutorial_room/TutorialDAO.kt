/*
 * Room queries for tutorial content rows and the version table: rows are listed, bulk-replaced,
 * cleared or flagged for download, and the version row is read and rewritten.
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface TutorialDAO {
    @Query("SELECT * FROM tutorial")
    suspend fun getAll(): List<TutorialEntity>

    /**
     * A row whose ctt_index already exists is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(contentList: List<TutorialEntity>)

    @Query("DELETE FROM tutorial")
    fun deleteContents()

    @RawQuery
    fun getUserVersion(query: SupportSQLiteQuery) : Int

    @Query("SELECT * FROM version LIMIT 1")
    fun getCurrentContentVersion() : VersionEntity

    /**
     * Changes nothing unless oldVersion matches the stored version.
     */
    @Query("UPDATE version SET description = :newDesc, version = :newVersion WHERE version = :oldVersion")
    fun updateCurrentContentVersion(oldVersion: Int, newVersion: Int, newDesc: String)

    @Query("UPDATE tutorial SET ctt_need_download = :ctt_need_download WHERE ctt_name = :ctt_name")
    suspend fun updateDownload(ctt_name: String, ctt_need_download: Int)
}
