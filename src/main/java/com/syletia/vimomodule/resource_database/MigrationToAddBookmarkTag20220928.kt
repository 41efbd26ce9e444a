package com.syletia.vimomodule.resource_database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Schema step that adds the bookmark tag column (bmk_tag, 0 for existing rows).
 */
class MigrationToAddBookmarkTag20220928(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `bookmark` ADD COLUMN `bmk_tag` INTEGER NOT NULL DEFAULT 0")
    }
}
