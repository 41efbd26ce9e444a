package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the sound_fx database's `recents` table. */
class VLResSfxRecent : VLResRecent()
