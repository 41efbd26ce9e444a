package com.syletia.vimomodule.resource_database.bg

import androidx.room.RoomDatabase

/** The bg_image asset database (its tables and Room code are in VLResBGImageDB_Impl). */
abstract class VLResBGImageDB : RoomDatabase() {
    abstract fun dao(): IVLResBGImageDao
}
