/*
 * Room entity for a user sound family, unique per package name and family name pair.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user

import androidx.room.Entity
import com.syletia.vimomodule.resource_database.VLResFamily

@Entity(tableName = "UserSoundFamily", primaryKeys = ["packageName", "name"])
class VLResUserSoundFamily : VLResFamily("none")
