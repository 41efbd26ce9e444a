package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the sound_fx database's `hot` table. */
class VLResSfxHot : VLResHot()
