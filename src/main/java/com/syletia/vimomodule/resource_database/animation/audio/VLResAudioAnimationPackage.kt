package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResPackage

/** Row of the audio_animation database's `package` table. */
class VLResAudioAnimationPackage : VLResPackage("audio_animation") {
    var track: String = ""
}
