package com.syletia.vimomodule.resource_database.sound.sound_fx

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Version 2 keeps the version 1 schema, so no statements run.
 */
internal val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Nothing to migrate.
    }
}
