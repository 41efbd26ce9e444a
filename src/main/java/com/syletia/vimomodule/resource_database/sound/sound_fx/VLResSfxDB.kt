package com.syletia.vimomodule.resource_database.sound.sound_fx

import androidx.room.RoomDatabase

/** The sound_fx asset database (its tables and Room code are in VLResSfxDB_Impl). */
abstract class VLResSfxDB : RoomDatabase() {
    abstract fun dao(): IVLResSfxDao
}
