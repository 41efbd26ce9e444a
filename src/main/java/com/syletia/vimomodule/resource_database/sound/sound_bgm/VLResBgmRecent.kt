package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the sound_bgm database's `recents` table. */
class VLResBgmRecent : VLResRecent()
