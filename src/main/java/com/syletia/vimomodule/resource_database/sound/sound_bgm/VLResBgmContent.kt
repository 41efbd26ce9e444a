package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.sound.VLResSoundContent

/** Row of the sound_bgm database's `content` table. */
open class VLResBgmContent : VLResSoundContent("sound_bgm") {
}
