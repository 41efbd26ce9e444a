package com.syletia.vimomodule.resource_database.sound.sound_bgm

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the sound_bgm database's `bookmark` table. */
class VLResBgmBookmark : VLResBookmark()
