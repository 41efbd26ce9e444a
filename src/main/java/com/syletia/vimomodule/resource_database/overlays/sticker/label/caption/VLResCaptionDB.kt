package com.syletia.vimomodule.resource_database.overlays.sticker.label.caption

import androidx.room.RoomDatabase

/** The caption asset database (its tables and Room code are in VLResCaptionDB_Impl). */
abstract class VLResCaptionDB : RoomDatabase() {
    abstract fun dao(): IVLResCaptionDao
}
