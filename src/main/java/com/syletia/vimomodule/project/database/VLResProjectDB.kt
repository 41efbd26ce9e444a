/*
 * Declares the Room database, which holds one table of VLResProjectItem rows at schema version 3.
 */
package com.syletia.vimomodule.project.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [VLResProjectItem::class], version = 3)
abstract class VLResProjectDB : RoomDatabase() {
    abstract fun defaultDao(): IVLResProjectDao
}
