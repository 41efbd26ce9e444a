package com.syletia.vimoutil.customer_data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface IVLAnalyticDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun updateProjectItem(vlItemProject: VLItemProject)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSessionItem(vlItemSession: VLItemSession)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSessionItemList(vlItems: List<VLItemSession>)

    @Query("DELETE FROM session")
    fun clearSession()

    @Query("DELETE FROM project")
    fun clearProjectItems()

    @Query("SELECT * FROM project WHERE name = :itemName")
    fun getProjectItemForName(itemName: String?): VLItemProject?

    @Query("SELECT * FROM session ORDER BY itemIndex ASC")
    fun getAllSessionItems(): List<VLItemSession>

    @Query("SELECT count(*) from session")
    fun sessionItemCount(): Int

    @Query("SELECT count(*) from project")
    fun projectItemCount(): Int
}
