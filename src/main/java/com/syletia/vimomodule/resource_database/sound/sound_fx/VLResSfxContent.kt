package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.sound.VLResSoundContent

/** Row of the sound_fx database's `content` table. */
open class VLResSfxContent : VLResSoundContent("sound_fx") {
}
