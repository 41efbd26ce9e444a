package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResRecent

/** Row of the audio_animation database's `recents` table. */
class VLResAudioAnimationRecent : VLResRecent()
