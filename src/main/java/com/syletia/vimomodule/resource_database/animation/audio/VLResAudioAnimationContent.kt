/*
 * Holds the four ctt_ columns that the audio DAO reads and binds. Each field keeps its default
 * when its column reads as null.
 */
package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResContent

/** Row of the audio_animation database's `content` table. */
open class VLResAudioAnimationContent : VLResContent("audio_animation") {
    var track: String = ""
    var minDuration: Double = 0.0
    var maxDuration: Double = 0.0
    var defaultDuration: Double = 0.0
}
