package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the sound_bgm database's `package` table. */
class VLResBgmPackage : VLResPackage("sound_bgm") {
}
