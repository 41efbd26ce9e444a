package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResHot

/** Row of the audio_animation database's `hot` table. */
class VLResAudioAnimationHot : VLResHot()
