/*
 * Room database that declares the five user sound entity tables at schema version 3, with
 * exportSchema off; its tables are reached through the dao accessor.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user

import androidx.room.Database
import androidx.room.RoomDatabase

internal const val USER_SOUND_DB_SCHEMA_VERSION = 3

@Database(entities = [VLResUserSoundPackage::class, VLResUserSoundFamily::class, VLResUserSoundContent::class, VLResUserSoundBookmark::class, VLResUserSoundRecent::class], version = USER_SOUND_DB_SCHEMA_VERSION, exportSchema = false)
abstract class VLResUserSoundDB: RoomDatabase()
{
    abstract fun dao (): IVLResUserSoundDao
}
