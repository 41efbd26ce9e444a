package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResFamily

/** Row of the audio_animation database's `family` table. */
class VLResAudioAnimationFamily : VLResFamily("audio_animation") {
    var track: String = ""
}
