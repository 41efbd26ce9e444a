package com.syletia.vimomodule.resource_database.filter

import androidx.room.RoomDatabase

/** The filter asset database (its tables and Room code are in VLResFilterDB_Impl). */
abstract class VLResFilterDB : RoomDatabase() {
    abstract fun dao(): IVLResFilterDao
}
