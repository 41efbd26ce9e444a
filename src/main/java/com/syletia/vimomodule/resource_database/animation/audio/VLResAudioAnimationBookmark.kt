package com.syletia.vimomodule.resource_database.animation.audio

import com.syletia.vimomodule.resource_database.VLResBookmark

/** Row of the audio_animation database's `bookmark` table. */
class VLResAudioAnimationBookmark : VLResBookmark()
