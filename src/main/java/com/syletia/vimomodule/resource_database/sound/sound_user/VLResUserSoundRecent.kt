package com.syletia.vimomodule.resource_database.sound.sound_user

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the none database's `recents` table. */
class VLResUserSoundRecent : VLResRecent()
