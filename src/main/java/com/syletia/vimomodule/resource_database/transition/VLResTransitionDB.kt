package com.syletia.vimomodule.resource_database.transition

import androidx.room.RoomDatabase

/** The transition asset database (its tables and Room code are in VLResTransitionDB_Impl). */
abstract class VLResTransitionDB : RoomDatabase() {
    abstract fun dao(): IVLResTransitionDao
}
