package com.syletia.vimomodule.resource_database.clip_layout

import androidx.room.RoomDatabase

/** The clip layout database (its tables and Room code are in VLResClipLayoutDB_Impl). */
abstract class VLResClipLayoutDB : RoomDatabase() {
    abstract fun recentListDao(): IVLResClipLayoutDao
}
