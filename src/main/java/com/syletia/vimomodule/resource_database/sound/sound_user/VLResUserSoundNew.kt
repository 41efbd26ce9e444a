package com.syletia.vimomodule.resource_database.sound.sound_user

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the none database's `new` table. */
class VLResUserSoundNew : VLResNew()
