package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the sound_bgm database's `new` table. */
class VLResBgmNew : VLResNew()
