/*
 * Room entity for sound bookmarks in the BookmarkSound table, keyed by name.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user

import androidx.room.Entity
import com.syletia.vimomodule.resource_database.VLResBookmark

@Entity(tableName = "BookmarkSound", primaryKeys = ["name"])
class VLResUserSoundBookmark : VLResBookmark()
