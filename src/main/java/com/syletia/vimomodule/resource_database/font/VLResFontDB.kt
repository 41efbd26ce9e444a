package com.syletia.vimomodule.resource_database.font

import androidx.room.RoomDatabase

/** The font asset database (its tables and Room code are in VLResFontDB_Impl). */
abstract class VLResFontDB : RoomDatabase() {
    abstract fun dao(): IVLResFontDao
}
