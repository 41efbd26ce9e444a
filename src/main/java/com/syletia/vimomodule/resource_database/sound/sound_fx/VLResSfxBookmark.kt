package com.syletia.vimomodule.resource_database.sound.sound_fx

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the sound_fx database's `bookmark` table. */
class VLResSfxBookmark : VLResBookmark()
