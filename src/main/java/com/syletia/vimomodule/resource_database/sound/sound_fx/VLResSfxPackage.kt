package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the sound_fx database's `package` table. */
class VLResSfxPackage : VLResPackage("sound_fx") {
}
