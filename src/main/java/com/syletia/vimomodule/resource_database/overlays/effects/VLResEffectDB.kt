package com.syletia.vimomodule.resource_database.overlays.effects

import androidx.room.RoomDatabase

/** The effect asset database (its tables and Room code are in VLResEffectDB_Impl). */
abstract class VLResEffectDB : RoomDatabase() {
    abstract fun dao(): IVLResEffectDao
}
