package com.syletia.vimomodule.resource_database.sound.sound_bgm

import androidx.room.RoomDatabase

/** The sound_bgm asset database (its tables and Room code are in VLResBgmDB_Impl). */
abstract class VLResBgmDB : RoomDatabase() {
    abstract fun dao(): IVLResBgmDao
}
