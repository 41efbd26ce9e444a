package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the sound_bgm database's `family` table. */
class VLResBgmFamily : VLResFamily("sound_bgm") {
}
