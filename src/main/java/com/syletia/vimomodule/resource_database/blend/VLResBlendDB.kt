package com.syletia.vimomodule.resource_database.blend

import androidx.room.RoomDatabase

/** The blend asset database (its tables and Room code are in VLResBlendDB_Impl). */
abstract class VLResBlendDB : RoomDatabase() {
    abstract fun dao(): IVLResBlendDao
}
