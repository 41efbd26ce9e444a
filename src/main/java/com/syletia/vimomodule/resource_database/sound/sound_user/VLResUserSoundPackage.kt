package com.syletia.vimomodule.resource_database.sound.sound_user

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the none database's `package` table. */
class VLResUserSoundPackage : VLResPackage("none") {
}
