package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the sound_bgm database's `hot` table. */
class VLResBgmHot : VLResHot()
