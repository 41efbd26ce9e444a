package com.syletia.vimomodule.resource_database.localization

import androidx.room.RoomDatabase

/** The asset language database (its tables and Room code are in LangDatabase_Impl). */
abstract class LangDatabase : RoomDatabase() {
    abstract fun langDao(): LangDao
}
