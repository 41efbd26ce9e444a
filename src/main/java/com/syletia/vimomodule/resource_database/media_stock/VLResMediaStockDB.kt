package com.syletia.vimomodule.resource_database.media_stock

import androidx.room.RoomDatabase

/** The media_stock asset database (its tables and Room code are in VLResMediaStockDB_Impl). */
abstract class VLResMediaStockDB : RoomDatabase() {
    abstract fun dao(): IVLResMediaStockDao
}
