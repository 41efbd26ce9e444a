package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the sound_fx database's `new` table. */
class VLResSfxNew : VLResNew()
