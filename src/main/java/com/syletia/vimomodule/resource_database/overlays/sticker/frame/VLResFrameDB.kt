package com.syletia.vimomodule.resource_database.overlays.sticker.frame

import androidx.room.RoomDatabase

/** The frame asset database (its tables and Room code are in VLResFrameDB_Impl). */
abstract class VLResFrameDB : RoomDatabase() {
    abstract fun dao(): IVLResFrameDao
}
