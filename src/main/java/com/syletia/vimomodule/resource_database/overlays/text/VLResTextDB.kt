package com.syletia.vimomodule.resource_database.overlays.text

import androidx.room.RoomDatabase

/** The text asset database (its tables and Room code are in VLResTextDB_Impl). */
abstract class VLResTextDB : RoomDatabase() {
    abstract fun dao(): IVLResTextDao
}
