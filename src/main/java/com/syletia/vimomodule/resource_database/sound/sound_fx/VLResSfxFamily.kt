package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the sound_fx database's `family` table. */
class VLResSfxFamily : VLResFamily("sound_fx") {
}
