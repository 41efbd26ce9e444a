package com.syletia.vimomodule.resource_database.sound.sound_user

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the none database's `hot` table. */
class VLResUserSoundHot : VLResHot()
