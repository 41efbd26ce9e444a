package com.syletia.vimomodule.resource_database.overlays.sticker

import androidx.room.RoomDatabase

/** The sticker asset database (its tables and Room code are in VLResStickerDB_Impl). */
abstract class VLResStickerDB : RoomDatabase() {
    abstract fun dao(): IVLResStickerDao
}
