package com.syletia.vimomodule.resource_database.overlays.sticker.label

import androidx.room.RoomDatabase

/** The label asset database (its tables and Room code are in VLResLabelDB_Impl). */
abstract class VLResLabelDB : RoomDatabase() {
    abstract fun dao(): IVLResLabelDao
}
