package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResNew

/** Row of the audio_animation database's `new` table. */
class VLResAudioAnimationNew : VLResNew()
