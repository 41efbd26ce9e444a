/*
 * Room entity for one user audio item, keyed by package, family and name; isFile is always true,
 * and externalPath holds the file path read from MediaStore.
 */
package com.syletia.vimomodule.resource_database.sound.sound_user

import androidx.room.Entity
import com.syletia.vimomodule.resource_database.sound.VLResSoundContent

@Entity(tableName = "UserSoundContent", primaryKeys = ["packageName", "familyName", "name"])
class VLResUserSoundContent : VLResSoundContent("none")
{
    var externalPath : String?  = ""

    override val isFile: Boolean
        get() { return true }
}
