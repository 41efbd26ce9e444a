/*
 * Room row for the content version, keyed by version number, with a description defaulting to
 * "nodescription".
 */
package com.selvatix.vimo.controllers.tutorial.tutorial_room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "version")
data class VersionEntity(
    @PrimaryKey
    var version: Int,
    var description: String? = "nodescription"
)
