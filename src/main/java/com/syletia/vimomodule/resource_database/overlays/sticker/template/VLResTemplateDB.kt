package com.syletia.vimomodule.resource_database.overlays.sticker.template

import androidx.room.RoomDatabase

/** The template asset database (its tables and Room code are in VLResTemplateDB_Impl). */
abstract class VLResTemplateDB : RoomDatabase() {
    abstract fun dao(): IVLResTemplateDao
}
