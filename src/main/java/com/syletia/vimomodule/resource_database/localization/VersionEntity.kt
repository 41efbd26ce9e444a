/*
 * Room entity for the version table, with one row per version number and an optional description.
 */
package com.syletia.vimomodule.resource_database.localization

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "version")
data class VersionEntity (
    @PrimaryKey var version: Int,
    @ColumnInfo var description: String? = "nodescription"
)
