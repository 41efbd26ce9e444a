/*
 * Declares the three operations on project_table: insert-or-replace of one row, reading every row,
 * and deleting the rows whose prj_name is in a given list.
 */
package com.syletia.vimomodule.project.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface IVLResProjectDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun add(item: VLResProjectItem)

    @Query("SELECT * FROM project_table")
    fun getAll(): List<VLResProjectItem>

    @Query("DELETE FROM project_table WHERE prj_name IN (:nameList)")
    fun deleteByNameList(nameList: List<String>)
}
